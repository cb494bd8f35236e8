/*
 * Carries the transcript link from the transcript answer and can be put into a Parcel. The only
 * field is written as a single string and read back by the secondary constructor. The JSON default
 * is empty text, but a null written string comes back as null, since the field is nullable.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class ClassinfoMyTranscriptData(
    @SerializedName("transcriptUrl") var transcriptUrl: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ClassinfoMyTranscriptData> {
        override fun createFromParcel(parcel: Parcel): ClassinfoMyTranscriptData {
            return ClassinfoMyTranscriptData(parcel)
        }

        override fun newArray(size: Int): Array<ClassinfoMyTranscriptData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(transcriptUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
