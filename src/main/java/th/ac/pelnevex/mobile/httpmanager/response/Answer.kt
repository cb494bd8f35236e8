package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * One answer a poll or survey question offers.
 */
@SuppressLint("ParcelCreator")
data class Answer(
    val answerId: Int? = null,
    val answerEn: String? = null,
    val answerTh: String? = null,
    val answerImageUrl: String? = null
) : Parcelable {
    /**
     * Set on the screen while the user picks answers; the server does not send it.
     */
    var isSelected: Boolean = false

    companion object CREATOR : Parcelable.Creator<Answer> {
        override fun createFromParcel(parcel: Parcel): Answer {
            return Answer(parcel)
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
        isSelected = parcel.readInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(answerId)
        parcel.writeString(answerEn)
        parcel.writeString(answerTh)
        parcel.writeString(answerImageUrl)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
