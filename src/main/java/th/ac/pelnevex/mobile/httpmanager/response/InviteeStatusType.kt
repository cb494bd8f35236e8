/*
 * Holds one invitee status that can be filtered by, read from JSON by Gson and passed between
 * screens as a Parcel. writeToParcel stores value, nameEn, nameTh and isSelected in that order,
 * and the secondary constructor reads them back the same way. The two names stay nullable through
 * the round trip, while a null value comes back as an empty string.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One invitee status the list can be filtered by; value is the status code the invitees carry.
 */
@SuppressLint("ParcelCreator")
data class InviteeStatusType(
    @SerializedName("value") var value: String = "",
    @SerializedName("nameEn") var nameEn: String? = "",
    @SerializedName("nameTh") var nameTh: String? = "",
    @SerializedName("isSelected") var isSelected: Boolean = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<InviteeStatusType> {
        override fun createFromParcel(parcel: Parcel): InviteeStatusType {
            return InviteeStatusType(parcel)
        }

        override fun newArray(size: Int): Array<InviteeStatusType?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(nameEn)
        parcel.writeString(nameTh)
        // The flag is written with writeInt, so true goes as 1 and false as 0. The constructor
        // maps any non-zero int back to true.
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
