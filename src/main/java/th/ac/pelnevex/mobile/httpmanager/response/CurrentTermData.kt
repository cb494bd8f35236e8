/*
 * Reports whether the terms version is current, along with its number (0 when absent) and its
 * name.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class CurrentTermData(
    @SerializedName("isCurrentVersion") var isCurrentVersion: Boolean? = false,
    @SerializedName("versionNo") var versionNo: Int = 0,
    @SerializedName("versionName") var versionName: String? = ""
)
