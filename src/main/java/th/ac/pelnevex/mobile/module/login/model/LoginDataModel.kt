package th.ac.pelnevex.mobile.module.login.model

import com.google.gson.annotations.SerializedName

/**
 * The reply of a log-in (auth/loginWithOAuth, auth/login): the result code, the tokens of the new
 * session and the user's profile.
 */
data class LoginDataModel(
    @SerializedName("resultCode") var resultCode: Int = 0,
    @SerializedName("resultDescription") var resultDescription: String = "",
    @SerializedName("developerMessage") var developerMessage: String = "",
    @SerializedName("data") var data: LoginData = LoginData()
)
