/*
 * A course offering: its id, year and semester as ints and the AvailabeSubject it teaches.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class AvailabeCourse(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("year") var year: Int = 0,
    @SerializedName("semester") var semester: Int = 0,
    @SerializedName("subject") var subject: AvailabeSubject = AvailabeSubject()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AvailabeCourse> {
        override fun createFromParcel(parcel: Parcel): AvailabeCourse {
            return AvailabeCourse(parcel)
        }

        override fun newArray(size: Int): Array<AvailabeCourse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        AvailabeSubject.CREATOR.createFromParcel(parcel)
    )

    /**
     * Three ints come first, then the subject's own fields inline. The constructor reads the same
     * three ints and then lets AvailabeSubject.CREATOR consume the rest, so the subject must stay
     * last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(year)
        parcel.writeInt(semester)
        subject.writeToParcel(parcel, flags)
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
}
