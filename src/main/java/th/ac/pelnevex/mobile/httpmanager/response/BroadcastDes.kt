/*
 * One broadcast: English and Thai title and description and an external URL, all non-null strings.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class BroadcastDes(
    @SerializedName("titleEN") var titleEN: String = "",
    @SerializedName("titleTH") var titleTH: String = "",
    @SerializedName("descEN") var descEN: String = "",
    @SerializedName("descTH") var descTH: String = "",
    @SerializedName("externalUrl") var externalUrl: String = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BroadcastDes> {
        override fun createFromParcel(parcel: Parcel): BroadcastDes {
            return BroadcastDes(parcel)
        }

        override fun newArray(size: Int): Array<BroadcastDes?> {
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
        parcel.readString() ?: ""
    )

    /**
     * Five strings are written in this order and read back in the same order by the Parcel
     * constructor. That constructor turns any null into an empty string, so the properties stay
     * non-null; reordering either side swaps fields silently, for example titleTH landing in
     * descEN.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(titleEN)
        parcel.writeString(titleTH)
        parcel.writeString(descEN)
        parcel.writeString(descTH)
        parcel.writeString(externalUrl)
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
}
