/*
 * A semester number and its courses, parsed by Gson and passed between Android components as a
 * Parcel. writeToParcel writes the number and then the typed course list. The Parcel constructor,
 * reached through CREATOR, reads them back in that order.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class Semester(
    @SerializedName("no") var no: Int = 0,
    @SerializedName("courses") var courses: ArrayList<Course> = ArrayList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Semester> {
        override fun createFromParcel(parcel: Parcel): Semester {
            return Semester(parcel)
        }

        override fun newArray(size: Int): Array<Semester?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.createTypedArrayList(Course.CREATOR) ?: ArrayList()
    )

    /**
     * writeTypedList calls each course's own writeToParcel, and createTypedArrayList rebuilds the
     * courses with Course.CREATOR. Course must therefore keep its write and read in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(no)
        parcel.writeTypedList(courses)
    }

    override fun describeContents(): Int {
        return 0
    }
}
