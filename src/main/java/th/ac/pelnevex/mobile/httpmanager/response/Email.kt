package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One contact entry: the text shown and the values that can be dialled or opened.
 */
@SuppressLint("ParcelCreator")
data class Email(
    @SerializedName("displayContact") var displayContact: String = "",
    @SerializedName("callableContacts") var callableContacts: ArrayList<String> = ArrayList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Email> {
        override fun createFromParcel(parcel: Parcel): Email {
            return Email(parcel)
        }

        override fun newArray(size: Int): Array<Email?> {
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
        parcel.writeStringList(callableContacts)
    }

    override fun describeContents(): Int {
        return 0
    }
}
