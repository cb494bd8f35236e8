package th.ac.pelnevex.mobile.module.login.model

import com.google.gson.annotations.SerializedName

/**
 * The data of a log-in reply: the new session's tokens (token is the refresh token the app later
 * sends to auth/refreshToken) and the user's profile.
 */
class LoginData(
    @SerializedName("token") var token: String = "",
    @SerializedName("accessToken") var accessToken: String = "",
    @SerializedName("tokenType") var tokenType: String? = "",
    @SerializedName("profile") var profile: LoginProfileModel? = null
)
