package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * An event of the calendar list (GET events). It is also the marker the month view draws, so it
 * extends the calendar view's Event: color, time and data are set only for markers, the other
 * fields come from the server.
 */
@SuppressLint("ParcelCreator")
class Event(color: Int = 0, timeInMillis: Long = 0, data: Any? = null) :
    com.github.sundeepk.compactcalendarview.domain.Event(color, timeInMillis, data), Parcelable {

    @SerializedName("eventId") var eventId: Int = 0
    @SerializedName("eventName") var eventName: String? = ""
    @SerializedName("eventType") var eventType: GetMyEventEventType = GetMyEventEventType()
    @SerializedName("alertType") var alertTypes: GetMyEventAlertType? = null
    @SerializedName("startDate") var startDate: String = ""
    @SerializedName("endDate") var endDate: String = ""
    @SerializedName("locationName") var locationName: String? = ""
    @SerializedName("invitedCount") var invitedCount: Int = 0

    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel): Event {
            return Event(parcel)
        }

        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them; the marker data is not kept.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readLong()) {
        eventId = parcel.readInt()
        eventName = parcel.readString()
        eventType = GetMyEventEventType.CREATOR.createFromParcel(parcel)
        alertTypes = if (parcel.readInt() != 0) GetMyEventAlertType.CREATOR.createFromParcel(parcel) else null
        startDate = parcel.readString() ?: ""
        endDate = parcel.readString() ?: ""
        locationName = parcel.readString()
        invitedCount = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(color)
        parcel.writeLong(timeInMillis)
        parcel.writeInt(eventId)
        parcel.writeString(eventName)
        eventType.writeToParcel(parcel, flags)
        if (alertTypes != null) {
            parcel.writeInt(1)
            alertTypes!!.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        parcel.writeString(locationName)
        parcel.writeInt(invitedCount)
    }

    override fun describeContents(): Int {
        return 0
    }
}
