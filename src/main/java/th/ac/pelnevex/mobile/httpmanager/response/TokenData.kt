/*
 * The token and accessToken of the refresh answer, each empty when the JSON omits it.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class TokenData(
    @SerializedName("token") var token: String = "",
    @SerializedName("accessToken") var accessToken: String = ""
)
