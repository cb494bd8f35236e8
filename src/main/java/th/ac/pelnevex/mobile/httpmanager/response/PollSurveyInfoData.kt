/*
 * Holds the result of a poll look-up and carries it as a Parcel: four message strings, then the
 * poll itself. The strings are written first and read back in the same order, and a null string
 * comes back empty. The poll follows as a nested Parcelable.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * The data of a poll look-up: the poll, or the messages to show when it cannot be answered.
 */
@SuppressLint("ParcelCreator")
data class PollSurveyInfoData(
    val titleMsgEn: String = "",
    val titleMsgTh: String = "",
    val msgEn: String = "",
    val msgTh: String = "",
    val pollInfo: PollSurveyInfoModel? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PollSurveyInfoData> {
        override fun createFromParcel(parcel: Parcel): PollSurveyInfoData {
            return PollSurveyInfoData(parcel)
        }

        override fun newArray(size: Int): Array<PollSurveyInfoData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readParcelable<PollSurveyInfoModel>(PollSurveyInfoModel::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(titleMsgEn)
        parcel.writeString(titleMsgTh)
        parcel.writeString(msgEn)
        parcel.writeString(msgTh)
        // writeParcelable stores the class name before the poll's fields, so the reader can pick
        // PollSurveyInfoModel.CREATOR. A null pollInfo is written as a null name, and
        // readParcelable then returns null.
        parcel.writeParcelable(pollInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
