/*
 * An invitee as a screen lists it, read from JSON by Gson and handed between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel must stay in step: five strings in the
 * same order. A null userId or statusInvitee is read back as an empty string, so those two
 * properties stay non-null.
 */
package th.ac.pelnevex.mobile.httpmanager.requestmodel

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class InviteesRequest(
    @SerializedName("name") var name: String? = "",
    @SerializedName("userId") var userId: String = "",
    @SerializedName("email") var email: String? = "",
    @SerializedName("url") var url: String? = "",
    @SerializedName("statusInvitee") var statusInvitee: String = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<InviteesRequest> {
        override fun createFromParcel(parcel: Parcel): InviteesRequest {
            return InviteesRequest(parcel)
        }

        override fun newArray(size: Int): Array<InviteesRequest?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: ""
    )

    /**
     * Adding a field means writing it here and reading it at the same position in the Parcel
     * constructor; otherwise every later field shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(userId)
        parcel.writeString(email)
        parcel.writeString(url)
        parcel.writeString(statusInvitee)
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
}
