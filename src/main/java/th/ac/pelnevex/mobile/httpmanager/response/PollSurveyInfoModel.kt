/*
 * Holds a poll or survey with its questions, carried between screens as a Parcel. writeToParcel
 * writes the id, eight strings and the question list in declaration order, and the secondary
 * constructor reads them in that same order. Dates and voted status stay the server's text. Each
 * question is written through Question's own writeToParcel, so a change in Question's layout
 * changes this Parcel too.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * A poll or survey with its questions; pollVotedStatus "N" means the user has not answered yet.
 */
@SuppressLint("ParcelCreator")
data class PollSurveyInfoModel(
    val pollId: Int? = null,
    val pollTitleEn: String? = null,
    val pollTitleTh: String? = null,
    val pollDescEn: String? = null,
    val pollDescTh: String? = null,
    val pollImageUrl: String? = null,
    val pollStartDate: String? = null,
    val pollEndDate: String? = null,
    val pollVotedStatus: String? = null,
    val questionList: ArrayList<Question> = arrayListOf()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PollSurveyInfoModel> {
        override fun createFromParcel(parcel: Parcel): PollSurveyInfoModel {
            return PollSurveyInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<PollSurveyInfoModel?> {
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
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(Question.CREATOR) ?: arrayListOf()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nullable id goes through writeValue so a null survives. readValue returns an Int or
        // null, and as? Int turns any other type into null.
        parcel.writeValue(pollId)
        parcel.writeString(pollTitleEn)
        parcel.writeString(pollTitleTh)
        parcel.writeString(pollDescEn)
        parcel.writeString(pollDescTh)
        parcel.writeString(pollImageUrl)
        parcel.writeString(pollStartDate)
        parcel.writeString(pollEndDate)
        parcel.writeString(pollVotedStatus)
        // The questions go as a typed list; an empty list comes back empty, and the constructor
        // falls back to an empty list if the read gives null.
        parcel.writeTypedList(questionList)
    }

    override fun describeContents(): Int {
        return 0
    }
}
