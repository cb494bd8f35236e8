/*
 * Wraps the list of AlertType entries so it can be parcelled as one typed list.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class AlertTypeData(
    @SerializedName("alertTypes") var alertTypes: ArrayList<AlertType> = ArrayList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AlertTypeData> {
        override fun createFromParcel(parcel: Parcel): AlertTypeData {
            return AlertTypeData(parcel)
        }

        override fun newArray(size: Int): Array<AlertTypeData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(AlertType.CREATOR) ?: ArrayList()
    )

    /**
     * writeTypedList stores each AlertType through its own writeToParcel. createTypedArrayList in
     * the Parcel constructor reads them back with AlertType.CREATOR, and a null result becomes an
     * empty list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(alertTypes)
    }

    override fun describeContents(): Int {
        return 0
    }
}
