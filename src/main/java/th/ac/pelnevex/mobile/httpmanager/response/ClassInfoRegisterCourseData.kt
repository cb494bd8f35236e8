/*
 * Holds the list of years in a register-course answer, which Gson fills from the "years" key. It
 * also moves between Android components as a Parcelable. The parcel holds only that typed list,
 * and the secondary constructor reads it back through Year.CREATOR.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class ClassInfoRegisterCourseData(
    @SerializedName("years") var years: ArrayList<Year> = ArrayList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ClassInfoRegisterCourseData> {
        override fun createFromParcel(parcel: Parcel): ClassInfoRegisterCourseData {
            return ClassInfoRegisterCourseData(parcel)
        }

        override fun newArray(size: Int): Array<ClassInfoRegisterCourseData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Year.CREATOR) ?: ArrayList()
    )

    /**
     * Pairs with createTypedArrayList(Year.CREATOR) in the secondary constructor; if the list
     * reads back as null, an empty ArrayList takes its place.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(years)
    }

    override fun describeContents(): Int {
        return 0
    }
}
