/*
 * One invitee: user id, profile image, English and Thai names, email, a status text and a
 * selection flag. Gson maps the English last name from the "lastnameEn" key; lastNameEn is only a
 * getter with no backing field, so neither Gson nor the Parcel code stores it. The Parcel layout
 * is seven nullable strings, the status, then the flag as an int.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class InviteeStatus(
    @SerializedName("userId") var userId: String? = "",
    @SerializedName("profileImageUrl") var profileImageUrl: String? = "",
    @SerializedName("firstNameEn") var firstNameEn: String? = "",
    @SerializedName("firstNameTh") var firstNameTh: String? = "",
    @SerializedName("lastnameEn") var lastnameEn: String? = "",
    @SerializedName("lastNameTh") var lastNameTh: String? = "",
    @SerializedName("email") var email: String? = "",
    @SerializedName("status") var status: String = "",
    @SerializedName("isSelected") var isSelected: Boolean = false
) : Parcelable {
    /** The English last name, under the spelling the other person models use. */
    val lastNameEn: String? get() = lastnameEn

    companion object CREATOR : Parcelable.Creator<InviteeStatus> {
        override fun createFromParcel(parcel: Parcel): InviteeStatus {
            return InviteeStatus(parcel)
        }

        override fun newArray(size: Int): Array<InviteeStatus?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(profileImageUrl)
        parcel.writeString(firstNameEn)
        parcel.writeString(firstNameTh)
        // The backing field is written, not the lastNameEn getter, and it keeps the fifth slot.
        parcel.writeString(lastnameEn)
        parcel.writeString(lastNameTh)
        parcel.writeString(email)
        // status is non-null, so the constructor turns a null read into empty text.
        parcel.writeString(status)
        // Written as 1 or 0; any nonzero value reads back as selected.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
