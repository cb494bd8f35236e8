/*
 * Holds the event types under the "eventTypes" key and writes them to a Parcel as a typed list,
 * read back through EventTypeDes.CREATOR, so each element's layout is set by EventTypeDes.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class EventTypeData(
    @SerializedName("eventTypes") var eventTypes: ArrayList<EventTypeDes> = ArrayList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EventTypeData> {
        override fun createFromParcel(parcel: Parcel): EventTypeData {
            return EventTypeData(parcel)
        }

        override fun newArray(size: Int): Array<EventTypeData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(EventTypeDes.CREATOR) ?: ArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes a count and then each element; a null list read on the other side becomes an
        // empty list.
        parcel.writeTypedList(eventTypes)
    }

    override fun describeContents(): Int {
        return 0
    }
}
