/*
 * Wraps the list of BroadcastDes entries so it can be parcelled as one typed list.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class BroadcastData(
    @SerializedName("broadcasts") var broadcasts: ArrayList<BroadcastDes> = ArrayList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BroadcastData> {
        override fun createFromParcel(parcel: Parcel): BroadcastData {
            return BroadcastData(parcel)
        }

        override fun newArray(size: Int): Array<BroadcastData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(BroadcastDes.CREATOR) ?: ArrayList()
    )

    /**
     * writeTypedList stores each BroadcastDes through its own writeToParcel. createTypedArrayList
     * in the Parcel constructor reads them back with BroadcastDes.CREATOR, and a null result
     * becomes an empty list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(broadcasts)
    }

    override fun describeContents(): Int {
        return 0
    }
}
