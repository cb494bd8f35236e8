/*
 * Holds the invitees from the "invitees" key and carries them in a Parcel as one typed list, each
 * element laid out by InviteeStatus's own writeToParcel and rebuilt through InviteeStatus.CREATOR.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class InviteeStatusData(
    @SerializedName("invitees") var invitees: ArrayList<InviteeStatus> = ArrayList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<InviteeStatusData> {
        override fun createFromParcel(parcel: Parcel): InviteeStatusData {
            return InviteeStatusData(parcel)
        }

        override fun newArray(size: Int): Array<InviteeStatusData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(InviteeStatus.CREATOR) ?: ArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A count followed by each invitee; a null list read on the other side becomes an empty
        // list.
        parcel.writeTypedList(invitees)
    }

    override fun describeContents(): Int {
        return 0
    }
}
