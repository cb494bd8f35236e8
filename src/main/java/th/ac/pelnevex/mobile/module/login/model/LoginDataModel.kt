package th.ac.pelnevex.mobile.module.login.model

import com.google.gson.annotations.SerializedName

import th.ac.pelnevex.mobile.httpmanager.response.TokenData

/**
 * The reply of a log-in (auth/loginWithOAuth, auth/login): the result code and the tokens of the
 * new session.
 */
data class LoginDataModel(
    @SerializedName("resultCode") var resultCode: Int = 0,
    @SerializedName("resultDescription") var resultDescription: String = "",
    @SerializedName("developerMessage") var developerMessage: String = "",
    @SerializedName("data") var data: TokenData = TokenData()
)
