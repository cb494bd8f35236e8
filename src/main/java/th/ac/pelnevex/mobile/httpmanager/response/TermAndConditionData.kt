/*
 * Carries terms-and-conditions and privacy-policy texts in English and Thai plus version details,
 * mapped by Gson and parcelable for passing between Android components. Fields are written and
 * read in one fixed order: five strings, the version number, then the version name.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class TermAndConditionData(
    @SerializedName("privacyPolicyEn")
    var privacyPolicyEn: String? = "",

    @SerializedName("privacyPolicyTh")
    var privacyPolicyTh: String? = "",

    @SerializedName("rsDTTM")
    var rsDTTM: String? = "",

    @SerializedName("termAndConditionEn")
    var termAndConditionEn: String? = "",

    @SerializedName("termAndConditionTh")
    var termAndConditionTh: String? = "",

    @SerializedName("versionNo")
    var versionNo: Int = 0,

    @SerializedName("versionName")
    var versionName: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TermAndConditionData> {
        override fun createFromParcel(parcel: Parcel): TermAndConditionData {
            // Strings read back as null stay null, since passing null replaces the empty-string
            // defaults; versionNo is non-null, so it is read as a plain int with no presence flag.
            return TermAndConditionData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TermAndConditionData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * TermsAndConditionResponse calls this directly, so these fields sit inline inside its parcel
     * with no header of their own.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(privacyPolicyEn)
        parcel.writeString(privacyPolicyTh)
        parcel.writeString(rsDTTM)
        parcel.writeString(termAndConditionEn)
        parcel.writeString(termAndConditionTh)
        parcel.writeInt(versionNo)
        parcel.writeString(versionName)
    }

}
