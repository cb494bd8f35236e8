/*
 * The url and token Gson reads; keys the JSON omits stay empty strings.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class SsoData(
    @SerializedName("url") var url: String = "",
    @SerializedName("token") var token: String = ""
)
