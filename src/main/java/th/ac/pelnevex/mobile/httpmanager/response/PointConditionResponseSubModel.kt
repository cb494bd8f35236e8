package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * Where the point rules are published (a web page or a PDF).
 */
@SuppressLint("ParcelCreator")
data class PointConditionResponseSubModel(
    val pointConditionUrl: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PointConditionResponseSubModel> {
        override fun createFromParcel(parcel: Parcel): PointConditionResponseSubModel {
            return PointConditionResponseSubModel(parcel)
        }

        override fun newArray(size: Int): Array<PointConditionResponseSubModel?> {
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
        parcel.writeString(pointConditionUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
