package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Paging of a list reply: total items on the server, and the offset and limit of this page.
 */
@SuppressLint("ParcelCreator")
data class PaginationInfo(
    @SerializedName("total") var total: Int = 0,
    @SerializedName("offset") var offset: Int = 0,
    @SerializedName("limit") var limit: Int = 0
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PaginationInfo> {
        override fun createFromParcel(parcel: Parcel): PaginationInfo {
            return PaginationInfo(parcel)
        }

        override fun newArray(size: Int): Array<PaginationInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(total)
        parcel.writeInt(offset)
        parcel.writeInt(limit)
    }

    override fun describeContents(): Int {
        return 0
    }
}
