package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

/**
 * The credentials posted to auth/login.
 */
data class LoginRequestModel(
    @SerializedName("username") var username: String = "",
    @SerializedName("password") var password: String = ""
)
