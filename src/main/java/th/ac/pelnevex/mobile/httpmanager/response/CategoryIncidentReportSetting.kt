/*
 * Parcelled as a nullable Int followed by the two category names.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * A category the user can file an incident report under.
 */
@SuppressLint("ParcelCreator")
data class CategoryIncidentReportSetting(
    val categoryId: Int? = null,
    val categoryNameEN: String? = null,
    val categoryNameTH: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CategoryIncidentReportSetting> {
        override fun createFromParcel(parcel: Parcel): CategoryIncidentReportSetting {
            return CategoryIncidentReportSetting(parcel)
        }

        override fun newArray(size: Int): Array<CategoryIncidentReportSetting?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    )

    /**
     * writeValue tags the id with its type so that a null id survives. The constructor reads it
     * back with readValue and a safe cast, then reads the two names in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(categoryId)
        parcel.writeString(categoryNameEN)
        parcel.writeString(categoryNameTH)
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
}
