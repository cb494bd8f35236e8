/*
 * One event type with an id, English and Thai names and a selection flag, mapped by Gson and
 * carried in a Parcel. writeToParcel and the Parcel constructor must keep the same order: id,
 * nameEn, nameTh, then the flag. Names are written as they are, so a null name reads back as null.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class EventTypeDes(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("nameEn") var nameEn: String? = "",
    @SerializedName("nameTh") var nameTh: String? = "",
    @SerializedName("isSelected") var isSelected: Boolean = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<EventTypeDes> {
        override fun createFromParcel(parcel: Parcel): EventTypeDes {
            return EventTypeDes(parcel)
        }

        override fun newArray(size: Int): Array<EventTypeDes?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(nameEn)
        parcel.writeString(nameTh)
        // Stored as 1 or 0; reading compares with zero, so any nonzero value counts as selected.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
