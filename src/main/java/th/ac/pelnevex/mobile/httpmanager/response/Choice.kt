package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * One choice of a QR poll.
 */
@SuppressLint("ParcelCreator")
data class Choice(
    val choiceId: Int? = null,
    val choiceNameEn: String? = null,
    val choiceNameTh: String? = null
) : Parcelable {
    /**
     * Set on the screen while the user votes; the server does not send it.
     */
    var isSelected: Boolean = false

    companion object CREATOR : Parcelable.Creator<Choice> {
        override fun createFromParcel(parcel: Parcel): Choice {
            return Choice(parcel)
        }

        override fun newArray(size: Int): Array<Choice?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    ) {
        isSelected = parcel.readInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(choiceId)
        parcel.writeString(choiceNameEn)
        parcel.writeString(choiceNameTh)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
