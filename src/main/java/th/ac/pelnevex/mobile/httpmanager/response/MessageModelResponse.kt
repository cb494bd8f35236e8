package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * A message of the deals API in Thai and English (title and body of each).
 */
@SuppressLint("ParcelCreator")
data class MessageModelResponse(
    var titleTh: String? = null,
    var messageTh: String? = null,
    var titleEn: String? = null,
    var messageEn: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MessageModelResponse> {
        override fun createFromParcel(parcel: Parcel): MessageModelResponse {
            return MessageModelResponse(parcel)
        }

        override fun newArray(size: Int): Array<MessageModelResponse?> {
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
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(titleTh)
        parcel.writeString(messageTh)
        parcel.writeString(titleEn)
        parcel.writeString(messageEn)
    }

    override fun describeContents(): Int {
        return 0
    }
}
