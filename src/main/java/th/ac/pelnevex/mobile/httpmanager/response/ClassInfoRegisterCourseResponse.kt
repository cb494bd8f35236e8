/*
 * Holds the register-course answer: a result code, a description, a developer message and the
 * nested year data, which Gson fills from the JSON keys. As a Parcelable it writes the three
 * header fields first and then lets the nested data write itself into the same parcel. The
 * secondary constructor must therefore read them in that same order.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class ClassInfoRegisterCourseResponse(
    @SerializedName("resultCode") var resultCode: Int = 0,
    @SerializedName("resultDescription") var resultDescription: String = "",
    @SerializedName("developerMessage") var developerMessage: String = "",
    @SerializedName("data") var data: ClassInfoRegisterCourseData = ClassInfoRegisterCourseData()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ClassInfoRegisterCourseResponse> {
        override fun createFromParcel(parcel: Parcel): ClassInfoRegisterCourseResponse {
            return ClassInfoRegisterCourseResponse(parcel)
        }

        override fun newArray(size: Int): Array<ClassInfoRegisterCourseResponse?> {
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
        ClassInfoRegisterCourseData.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resultCode)
        parcel.writeString(resultDescription)
        parcel.writeString(developerMessage)
        // The nested data is written inline with no presence flag, so the reader calls
        // ClassInfoRegisterCourseData.CREATOR directly after the two strings; a null string read
        // back becomes empty text.
        data.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
