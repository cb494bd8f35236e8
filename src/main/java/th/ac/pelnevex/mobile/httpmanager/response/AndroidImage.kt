/*
 * An image URL kept as one non-null string for Gson and Parcel. A null read from the Parcel is
 * turned into an empty string.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class AndroidImage(
    @SerializedName("url") var url: String = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AndroidImage> {
        override fun createFromParcel(parcel: Parcel): AndroidImage {
            return AndroidImage(parcel)
        }

        override fun newArray(size: Int): Array<AndroidImage?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: ""
    )

    /**
     * This single write is matched by the one readString in the Parcel constructor; any new field
     * must be added on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }
}
