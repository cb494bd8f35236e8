/*
 * A subject: code, credit count, and English and Thai names, all non-null.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class AvailabeSubject(
    @SerializedName("code") var code: String = "",
    @SerializedName("credits") var credits: Int = 0,
    @SerializedName("nameEn") var nameEn: String = "",
    @SerializedName("nameTh") var nameTh: String = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AvailabeSubject> {
        override fun createFromParcel(parcel: Parcel): AvailabeSubject {
            return AvailabeSubject(parcel)
        }

        override fun newArray(size: Int): Array<AvailabeSubject?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * The order string, int, string, string must match the Parcel constructor. AvailabeCourse also
     * reads this layout inline, so any extra field changes that class's parcel too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeInt(credits)
        parcel.writeString(nameEn)
        parcel.writeString(nameTh)
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
}
