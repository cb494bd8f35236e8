/*
 * Holds an alert type with English and Thai names and an integer value. Gson fills it from JSON
 * through the @SerializedName keys, and it is passed between Android components as a Parcelable,
 * so writeToParcel and the Parcel constructor must handle the three fields in one fixed order.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class GetMyEventAlertType(
    @SerializedName("nameEn") var nameEn: String? = "",
    @SerializedName("nameTh") var nameTh: String? = "",
    @SerializedName("value") var value: Int = 0
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GetMyEventAlertType> {
        override fun createFromParcel(parcel: Parcel): GetMyEventAlertType {
            return GetMyEventAlertType(parcel)
        }

        override fun newArray(size: Int): Array<GetMyEventAlertType?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in the same order writeToParcel writes: nameEn, nameTh, then value. A null name
     * written out comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nameEn)
        parcel.writeString(nameTh)
        parcel.writeInt(value)
    }

    override fun describeContents(): Int {
        return 0
    }
}
