/*
 * Holds an agreement text in Thai and English with an rsDTTM string, filled by Gson from the
 * annotated keys and parcelable as three strings.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class TermData(
    @SerializedName("agreementTH")
    val agreementTH: String? = "",
    @SerializedName("agreementEN")
    val agreementEN: String? = "",
    @SerializedName("rsDTTM")
    val rsDTTM: String? = ""
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<TermData> {
        override fun createFromParcel(parcel: Parcel): TermData {
            return TermData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TermData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must mirror createFromParcel, which reads the same three strings back in
     * sequence; a null written here comes back as null, not as the empty-string default.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agreementTH)
        parcel.writeString(agreementEN)
        parcel.writeString(rsDTTM)
    }
}
