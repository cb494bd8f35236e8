/*
 * Written to a Parcel in declaration order and rebuilt by the constructor in the same order, with
 * every null kept: the categories as a typed list, the flags as tagged values and the limits as
 * plain strings.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * Report settings: the categories, and for members and visitors whether images may be attached
 * and how many (as numeric text).
 */
@SuppressLint("ParcelCreator")
data class IncidentReportSettingData(
    val category: ArrayList<CategoryIncidentReportSetting>? = null,
    val userUploadImageFlag: Boolean? = null,
    val visitorUploadImageFlag: Boolean? = null,
    val userMaximumImage: String? = null,
    val visitorMaximumImage: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<IncidentReportSettingData> {
        override fun createFromParcel(parcel: Parcel): IncidentReportSettingData {
            return IncidentReportSettingData(parcel)
        }

        override fun newArray(size: Int): Array<IncidentReportSettingData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(CategoryIncidentReportSetting.CREATOR),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written as length -1 and createTypedArrayList returns null for it, so a
        // missing category list stays null.
        parcel.writeTypedList(category)
        // writeValue tags each flag with its type, so null survives and the as? cast restores a
        // Boolean?.
        parcel.writeValue(userUploadImageFlag)
        parcel.writeValue(visitorUploadImageFlag)
        parcel.writeString(userMaximumImage)
        parcel.writeString(visitorMaximumImage)
    }

    override fun describeContents(): Int {
        return 0
    }
}
