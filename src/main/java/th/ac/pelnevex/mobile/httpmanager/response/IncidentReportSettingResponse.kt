/*
 * The answer envelope for incident report settings: a numeric result code, two messages and
 * nullable settings data. It is written to a Parcel scalar fields first, then the data as a nested
 * Parcelable, and read back in that order with null messages turned into empty text.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * Answer of GET incidentReportSetting; it travels to IncidentReportActivity as an extra.
 */
@SuppressLint("ParcelCreator")
data class IncidentReportSettingResponse(
    val resultCode: Int = 0,
    val resultDescription: String = "",
    val developerMessage: String = "",
    val data: IncidentReportSettingData? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<IncidentReportSettingResponse> {
        override fun createFromParcel(parcel: Parcel): IncidentReportSettingResponse {
            return IncidentReportSettingResponse(parcel)
        }

        override fun newArray(size: Int): Array<IncidentReportSettingResponse?> {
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
        parcel.readParcelable<IncidentReportSettingData>(IncidentReportSettingData::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resultCode)
        parcel.writeString(resultDescription)
        parcel.writeString(developerMessage)
        // writeParcelable stores the class name before the contents, or a null marker, so
        // readParcelable with that class loader returns null data when none was sent.
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
