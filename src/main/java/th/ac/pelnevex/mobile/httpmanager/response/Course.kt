/*
 * Parcelable form of a registered course in the register-course data. Its parcel layout is the int
 * id, then the nullable section text, then the subject, which AvailabeSubject writes inline
 * itself. The secondary constructor reads these back in the same order through
 * AvailabeSubject.CREATOR.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A registered course: its id, section and subject.
 */
@SuppressLint("ParcelCreator")
data class Course(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("section") var section: String? = "",
    @SerializedName("subject") var subject: AvailabeSubject = AvailabeSubject()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Course> {
        override fun createFromParcel(parcel: Parcel): Course {
            return Course(parcel)
        }

        override fun newArray(size: Int): Array<Course?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        AvailabeSubject.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(section)
        // No presence flag precedes the subject, because the field is non-null; reading must
        // continue with AvailabeSubject.CREATOR.
        subject.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
