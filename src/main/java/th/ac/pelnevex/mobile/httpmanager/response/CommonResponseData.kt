package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

/**
 * Carries the success flag, which stays false unless the answer sets it.
 */
data class CommonResponseData(
    @SerializedName("success") var success: Boolean = false
)
