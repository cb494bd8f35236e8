package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

/**
 * The version of the terms the user accepted.
 */
data class TermAndConditionNameVersionRequests(
    @SerializedName("versionName") var versionName: String? = "",
    @SerializedName("versionNo") var versionNo: Int = 0
)
