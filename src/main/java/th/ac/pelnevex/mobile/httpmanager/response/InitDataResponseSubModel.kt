/*
 * Carried in a Parcel by writing eleven fields in declaration order and reading them back in the
 * same order. Ten of them are nullable strings written with writeString, so null stays null; the
 * point count alone is a nullable Int written as a tagged value. Because all the strings share one
 * format, a swap between two writes or reads would not fail but would quietly move one value into
 * another field.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * The deal user's starting data: flags ("Y"/"N") for the onboarding, daily check-in, SCB Easy
 * login and terms, the SCB keys, the messages to show and the user's points.
 */
@SuppressLint("ParcelCreator")
data class InitDataResponseSubModel(
    val showOnBoardFlag: String? = null,
    val scbApiKey: String? = null,
    val scbApiSecret: String? = null,
    val showDailyCheckin: String? = null,
    val loginEasyFlag: String? = null,
    val msgDailyCheckin: String? = null,
    val userPoint: Int? = null,
    val showTermAndCon: String? = null,
    val termAndCon: String? = null,
    val showFirstLoginEasy: String? = null,
    val msgFirstLoginEasy: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<InitDataResponseSubModel> {
        override fun createFromParcel(parcel: Parcel): InitDataResponseSubModel {
            return InitDataResponseSubModel(parcel)
        }

        override fun newArray(size: Int): Array<InitDataResponseSubModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Keep this order matched to the constructor: the points value sits seventh, between the daily
     * check-in message and the terms flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(showOnBoardFlag)
        parcel.writeString(scbApiKey)
        parcel.writeString(scbApiSecret)
        parcel.writeString(showDailyCheckin)
        parcel.writeString(loginEasyFlag)
        parcel.writeString(msgDailyCheckin)
        // writeValue records the type with the value, so a null point count reads back as null
        // rather than zero.
        parcel.writeValue(userPoint)
        parcel.writeString(showTermAndCon)
        parcel.writeString(termAndCon)
        parcel.writeString(showFirstLoginEasy)
        parcel.writeString(msgFirstLoginEasy)
    }

    override fun describeContents(): Int {
        return 0
    }
}
