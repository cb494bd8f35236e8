/*
 * Holds a QR poll that is passed between screens as a Parcel. writeToParcel writes the id, six
 * strings and the choice list in that order, and the secondary constructor reads them back in the
 * same order. Every field may be null and stays null after the round trip.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * A QR poll: anonymous "Y" hides the voter, multipleVote "Y" allows several choices.
 */
@SuppressLint("ParcelCreator")
data class PollInfo(
    val pollId: Int? = null,
    val titleEn: String? = null,
    val titleTh: String? = null,
    val descEn: String? = null,
    val descTh: String? = null,
    val anonymous: String? = null,
    val multipleVote: String? = null,
    val choiceList: ArrayList<Choice>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PollInfo> {
        override fun createFromParcel(parcel: Parcel): PollInfo {
            return PollInfo(parcel)
        }

        override fun newArray(size: Int): Array<PollInfo?> {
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
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(Choice.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the value with its type, so a null pollId is written as null and
        // readValue returns null. A plain writeInt could not express null.
        parcel.writeValue(pollId)
        parcel.writeString(titleEn)
        parcel.writeString(titleTh)
        parcel.writeString(descEn)
        parcel.writeString(descTh)
        parcel.writeString(anonymous)
        parcel.writeString(multipleVote)
        // A null choiceList is written as a length of -1, so createTypedArrayList returns null and
        // the field stays null. A present list is rebuilt with Choice.CREATOR.
        parcel.writeTypedList(choiceList)
    }

    override fun describeContents(): Int {
        return 0
    }
}
