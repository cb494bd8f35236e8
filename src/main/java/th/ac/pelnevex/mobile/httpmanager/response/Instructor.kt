/*
 * A person record: title, name, faculty and major in English and Thai, plus email, mobile and a
 * profile image value. It travels in a Parcel as eleven strings in declaration order, read back in
 * the same order by the constructor. The first ten are non-null, and a null read for any of them
 * becomes empty text; only profileImageUrl may stay null.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class Instructor(
    @SerializedName("titleEn") var titleEn: String = "",
    @SerializedName("titleTh") var titleTh: String = "",
    @SerializedName("nameEn") var nameEn: String = "",
    @SerializedName("nameTh") var nameTh: String = "",
    @SerializedName("facultyNameEn") var facultyNameEn: String = "",
    @SerializedName("facultyNameTh") var facultyNameTh: String = "",
    @SerializedName("majorNameEn") var majorNameEn: String = "",
    @SerializedName("majorNameTh") var majorNameTh: String = "",
    @SerializedName("email") var email: String = "",
    @SerializedName("mobile") var mobile: String = "",
    @SerializedName("profileImageUrl") var profileImageUrl: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Instructor> {
        override fun createFromParcel(parcel: Parcel): Instructor {
            return Instructor(parcel)
        }

        override fun newArray(size: Int): Array<Instructor?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString()
    )

    /**
     * All eleven slots are plain strings with no tags, so reordering any write without the
     * matching read would put, say, the email into the mobile field with no error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(titleEn)
        parcel.writeString(titleTh)
        parcel.writeString(nameEn)
        parcel.writeString(nameTh)
        parcel.writeString(facultyNameEn)
        parcel.writeString(facultyNameTh)
        parcel.writeString(majorNameEn)
        parcel.writeString(majorNameTh)
        parcel.writeString(email)
        parcel.writeString(mobile)
        // Written as it is; a null image value reads back as null.
        parcel.writeString(profileImageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
