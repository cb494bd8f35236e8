/*
 * An event type record: a nullable id and English and Thai names, written to a Parcel in that
 * order; null names survive the round trip.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class GetMyEventEventType(
    @SerializedName("id") var id: Int? = 0,
    @SerializedName("nameEn") var nameEn: String? = "",
    @SerializedName("nameTh") var nameTh: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GetMyEventEventType> {
        override fun createFromParcel(parcel: Parcel): GetMyEventEventType {
            return GetMyEventEventType(parcel)
        }

        override fun newArray(size: Int): Array<GetMyEventEventType?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag comes first and the id only when present: id 7 writes 1 then 7, null
        // writes just 0, and the constructor reads the flag before deciding whether to read an id.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(nameEn)
        parcel.writeString(nameTh)
    }

    override fun describeContents(): Int {
        return 0
    }
}
