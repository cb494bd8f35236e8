/*
 * Wraps a TermAndConditionData payload together with the result code and messages it overrides
 * from ApiError, as Gson parses them from one response. Its parcel holds the payload's fields
 * written inline, followed by the developer message, result code and description.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import th.ac.pelnevex.mobile.common.ApiError

@SuppressLint("ParcelCreator")
data class TermsAndConditionResponse(
    @SerializedName("data")
    var data: TermAndConditionData = TermAndConditionData(),

    @SerializedName("developerMessage")
    override var developerMessage: String = "",

    @SerializedName("resultCode")
    override var resultCode: Int = 0,

    @SerializedName("resultDescription")
    override var resultDescription: String = ""
) : ApiError(), Parcelable {
    companion object CREATOR : Parcelable.Creator<TermsAndConditionResponse> {
        override fun createFromParcel(parcel: Parcel): TermsAndConditionResponse {
            return TermsAndConditionResponse(
                TermAndConditionData.createFromParcel(parcel),
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<TermsAndConditionResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, 0)
        parcel.writeString(developerMessage)
        parcel.writeInt(resultCode)
        parcel.writeString(resultDescription)
    }

}
