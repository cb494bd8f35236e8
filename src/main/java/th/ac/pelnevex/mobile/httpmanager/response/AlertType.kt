/*
 * One alert choice with English and Thai names and an integer value, parcelled as two strings and
 * then an int.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class AlertType(
    @SerializedName("nameEn") var nameEn: String? = "",
    @SerializedName("nameTh") var nameTh: String? = "",
    @SerializedName("value") var value: Int = 0
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AlertType> {
        override fun createFromParcel(parcel: Parcel): AlertType {
            return AlertType(parcel)
        }

        override fun newArray(size: Int): Array<AlertType?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    /**
     * The Parcel constructor reads nameEn, nameTh and value in exactly this order. Changing one
     * side without the other misreads every later field, including those of enclosing objects such
     * as AlertTypeData.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nameEn)
        parcel.writeString(nameTh)
        parcel.writeInt(value)
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
}
