/*
 * Describes one event from the my-event response, filled by Gson through the @SerializedName keys
 * and sent between Android components as a Parcelable. The nested owner, event type and alert type
 * objects and the invitee status list are written into the same parcel by their own writeToParcel
 * calls and rebuilt by their CREATOR objects, so the whole event travels as one flat stream.
 * writeToParcel and the Parcel constructor share one field order, and each nullable non-string
 * field is preceded by an int flag, so any field added or moved must change in both places
 * together.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class GetMyEventData(
    @SerializedName("eventId") var eventId: Int? = 0,
    @SerializedName("owner") var owner: GetMyEventOwner? = GetMyEventOwner(),
    @SerializedName("eventName") var eventName: String? = "",
    @SerializedName("eventType") var eventType: GetMyEventEventType? = GetMyEventEventType(),
    @SerializedName("startDate") var startDate: String? = "",
    @SerializedName("endDate") var endDate: String? = "",
    @SerializedName("alertType") var alertType: GetMyEventAlertType? = GetMyEventAlertType(),
    @SerializedName("locationName") var locationName: String? = "",
    @SerializedName("latitude") var latitude: Double = 0.0,
    @SerializedName("longitude") var longitude: Double = 0.0,
    @SerializedName("statusAccepted") var statusAccepted: Int = 0,
    @SerializedName("statusMaybe") var statusMaybe: Int = 0,
    @SerializedName("statusDecline") var statusDecline: Int = 0,
    @SerializedName("statusPending") var statusPending: Int = 0,
    @SerializedName("invitedCount") var invitedCount: Int = 0,
    @SerializedName("isPublic") var isPublic: Boolean = false,
    @SerializedName("rsDTTM") var rsDTTM: String? = "",
    var listInviteeStatus: InviteeStatusResponse = InviteeStatusResponse()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GetMyEventData> {
        override fun createFromParcel(parcel: Parcel): GetMyEventData {
            return GetMyEventData(parcel)
        }

        override fun newArray(size: Int): Array<GetMyEventData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each ternary reads the presence flag first and reads the value only when the flag is
     * non-zero. For example, eventId written as 1 then 42 comes back as 42, while a lone 0 gives
     * null and the next read moves on to the owner flag.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) GetMyEventOwner.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        if (parcel.readInt() != 0) GetMyEventEventType.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) GetMyEventAlertType.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString(),
        InviteeStatusResponse.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (eventId != null) {
            parcel.writeInt(1)
            parcel.writeInt(eventId!!)
        } else {
            parcel.writeInt(0)
        }
        if (owner != null) {
            parcel.writeInt(1)
            owner!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Strings need no flag because writeString records null itself and readString returns it.
        parcel.writeString(eventName)
        if (eventType != null) {
            parcel.writeInt(1)
            eventType!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        if (alertType != null) {
            parcel.writeInt(1)
            alertType!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(locationName)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeInt(statusAccepted)
        parcel.writeInt(statusMaybe)
        parcel.writeInt(statusDecline)
        parcel.writeInt(statusPending)
        parcel.writeInt(invitedCount)
        // The Boolean goes out as 1 or 0 and comes back through the != 0 test in the constructor.
        parcel.writeInt(if (isPublic) 1 else 0)
        parcel.writeString(rsDTTM)
        // Written without a presence flag, so the constructor always calls
        // InviteeStatusResponse.CREATOR as its last read.
        listInviteeStatus!!.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
