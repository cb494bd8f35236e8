/*
 * A directory category with an id and Thai and English names. It appears in DirectoryTypeData's
 * list and nested inside each Directory. Its parcel layout is the int id, then the two nullable
 * names. The secondary constructor reads them in that order, so a null name comes back as null.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class DirectoryType(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("nameEn") var nameEn: String? = "",
    @SerializedName("nameTh") var nameTh: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<DirectoryType> {
        override fun createFromParcel(parcel: Parcel): DirectoryType {
            return DirectoryType(parcel)
        }

        override fun newArray(size: Int): Array<DirectoryType?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Directory writes this right after its own flag int, so this layout must also stay in step
     * with Directory's reader.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(nameEn)
        parcel.writeString(nameTh)
    }

    override fun describeContents(): Int {
        return 0
    }
}
