/*
 * A year and its number with its semesters, parsed by Gson and passed between Android components
 * as a Parcel. writeToParcel writes year, then no, then the typed semester list. The Parcel
 * constructor, reached through CREATOR, reads them back in that order. Each Semester writes its
 * courses in turn, so the whole tree travels in one parcel.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class Year(
    @SerializedName("year") var year: Int = 0,
    @SerializedName("no") var no: Int = 0,
    @SerializedName("semesters") var semesters: ArrayList<Semester> = ArrayList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Year> {
        override fun createFromParcel(parcel: Parcel): Year {
            return Year(parcel)
        }

        override fun newArray(size: Int): Array<Year?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(Semester.CREATOR) ?: ArrayList()
    )

    /**
     * The two ints must stay in this order: both are Int, so swapping them would go undetected and
     * year and no would trade values. The constructor reads them in exactly this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(year)
        parcel.writeInt(no)
        parcel.writeTypedList(semesters)
    }

    override fun describeContents(): Int {
        return 0
    }
}
