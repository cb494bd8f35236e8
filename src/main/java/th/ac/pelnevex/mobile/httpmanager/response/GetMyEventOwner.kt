/*
 * A person record with a user id, English and Thai first and last names and a profile image value,
 * all nullable. It writes the six strings to a Parcel in a fixed order and the constructor reads
 * them back in the same order.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class GetMyEventOwner(
    @SerializedName("userId") var userId: String? = "",
    @SerializedName("firstNameEn") var firstNameEn: String? = "",
    @SerializedName("firstNameTh") var firstNameTh: String? = "",
    @SerializedName("lastNameEn") var lastNameEn: String? = "",
    @SerializedName("lastNameTh") var lastNameTh: String? = "",
    @SerializedName("profileImageUrl") var profileImageUrl: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GetMyEventOwner> {
        override fun createFromParcel(parcel: Parcel): GetMyEventOwner {
            return GetMyEventOwner(parcel)
        }

        override fun newArray(size: Int): Array<GetMyEventOwner?> {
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
        parcel.readString()
    )

    /**
     * Swapping any two writes would silently put one name in another field, since all six slots
     * are plain strings with no tags; nulls are kept because the constructor does not replace
     * them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(firstNameEn)
        parcel.writeString(firstNameTh)
        parcel.writeString(lastNameEn)
        parcel.writeString(lastNameTh)
        parcel.writeString(profileImageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
