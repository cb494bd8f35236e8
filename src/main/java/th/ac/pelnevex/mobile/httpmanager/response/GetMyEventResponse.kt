/*
 * The answer of a my-events call: a numeric result code, two messages and a nullable
 * GetMyEventData. In a Parcel it writes the scalars first and then the data behind a presence
 * flag, and the constructor reads them in that same order, turning null messages into empty text.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class GetMyEventResponse(
    @SerializedName("resultCode") var resultCode: Int = 0,
    @SerializedName("resultDescription") var resultDescription: String = "",
    @SerializedName("developerMessage") var developerMessage: String = "",
    @SerializedName("data") var data: GetMyEventData? = GetMyEventData()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<GetMyEventResponse> {
        override fun createFromParcel(parcel: Parcel): GetMyEventResponse {
            return GetMyEventResponse(parcel)
        }

        override fun newArray(size: Int): Array<GetMyEventResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        if (parcel.readInt() != 0) GetMyEventData.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resultCode)
        parcel.writeString(resultDescription)
        parcel.writeString(developerMessage)
        // A 1 marks data that follows and a 0 marks none; with data absent only the 0 is written
        // and the constructor yields null without touching GetMyEventData.CREATOR.
        if (data != null) {
            parcel.writeInt(1)
            data!!.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
