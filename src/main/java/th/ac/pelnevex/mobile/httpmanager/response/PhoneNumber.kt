/*
 * Holds a contact entry: one text to display and the numbers that can be dialled. It is read by
 * Gson and passed between screens as a Parcel. The display text and the list are written in that
 * order and read back the same way. A null string comes back as an empty string, and a null list
 * as an empty list.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class PhoneNumber(
    @SerializedName("displayContact") var displayContact: String = "",
    @SerializedName("callableContacts") var callableContacts: ArrayList<String> = ArrayList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PhoneNumber> {
        override fun createFromParcel(parcel: Parcel): PhoneNumber {
            return PhoneNumber(parcel)
        }

        override fun newArray(size: Int): Array<PhoneNumber?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.createStringArrayList() ?: ArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayContact)
        // writeStringList writes the count and each string. createStringArrayList rebuilds it as
        // an ArrayList, and the constructor falls back to a new empty list if that read gives
        // null.
        parcel.writeStringList(callableContacts)
    }

    override fun describeContents(): Int {
        return 0
    }
}
