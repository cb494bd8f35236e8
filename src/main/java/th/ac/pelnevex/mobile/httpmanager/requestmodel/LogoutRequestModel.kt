package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

/**
 * The body of auth/logout: the device token to drop from push delivery.
 */
data class LogoutRequestModel(
    @SerializedName("deviceToken") var deviceToken: String = ""
)
