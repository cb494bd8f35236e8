/*
 * Holds one question of a poll or survey, carried as a Parcel inside PollSurveyInfoModel.
 * writeToParcel writes twelve fields in declaration order, and the secondary constructor reads
 * them in the same order. Nullable ints go through writeValue and readValue, while texts go
 * through writeString. The answers come last as a typed list of Answer.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * One question of a poll or survey. questionTypeId picks its screen: 1 multiple choice, 2 single
 * choice, 3 comment, 4 star rating. questionRequire "Y" makes an answer compulsory.
 */
@SuppressLint("ParcelCreator")
data class Question(
    val questionId: Int? = null,
    val questionTypeId: Int? = null,
    val questionEn: String? = null,
    val questionTh: String? = null,
    val questionImageUrl: String? = null,
    val questionRequire: String? = null,
    val answerLimit: Int? = null,
    val answerRatingPoint: Int? = null,
    val answerHighestRatingText: String? = null,
    val answerLowestRatingPoint: Int? = null,
    val answerLowestRatingText: String? = null,
    val answerList: ArrayList<Answer> = arrayListOf()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question {
            return Question(parcel)
        }

        override fun newArray(size: Int): Array<Question?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.createTypedArrayList(Answer.CREATOR) ?: arrayListOf()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable Int is written with writeValue, which adds a type tag. A null
        // questionTypeId or answerLimit therefore comes back as null, not as 0.
        parcel.writeValue(questionId)
        parcel.writeValue(questionTypeId)
        parcel.writeString(questionEn)
        parcel.writeString(questionTh)
        parcel.writeString(questionImageUrl)
        parcel.writeString(questionRequire)
        // answerLimit, answerRatingPoint and answerLowestRatingPoint sit between strings, so their
        // places must match the reads exactly. Reading answerHighestRatingText as a value here
        // would treat a string's bytes as a type tag.
        parcel.writeValue(answerLimit)
        parcel.writeValue(answerRatingPoint)
        parcel.writeString(answerHighestRatingText)
        parcel.writeValue(answerLowestRatingPoint)
        parcel.writeString(answerLowestRatingText)
        // The answers go last; the constructor rebuilds them with Answer.CREATOR and falls back to
        // an empty list when the read gives null.
        parcel.writeTypedList(answerList)
    }

    override fun describeContents(): Int {
        return 0
    }
}
