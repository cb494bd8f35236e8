/*
 * Wraps the list of invitee status types found under the JSON key "statusTypes". It parcels that
 * list as a typed list whose elements go through InviteeStatusType's own writeToParcel and
 * CREATOR.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class InviteeStatusTypeData(
    @SerializedName("statusTypes") var statusTypes: ArrayList<InviteeStatusType> = ArrayList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<InviteeStatusTypeData> {
        override fun createFromParcel(parcel: Parcel): InviteeStatusTypeData {
            return InviteeStatusTypeData(parcel)
        }

        override fun newArray(size: Int): Array<InviteeStatusTypeData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(InviteeStatusType.CREATOR) ?: ArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeTypedList writes the size and then each element, and the constructor reads them
        // back with InviteeStatusType.CREATOR. An empty list comes back empty, and a null read
        // falls back to a new list.
        parcel.writeTypedList(statusTypes)
    }

    override fun describeContents(): Int {
        return 0
    }
}
