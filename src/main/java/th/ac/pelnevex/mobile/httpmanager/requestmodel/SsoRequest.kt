/*
 * Client id and secret sent together as one request body; both default to empty strings.
 */
package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

data class SsoRequest(
    @SerializedName("clientId") var clientId: String? = "",
    @SerializedName("clientSecret") var clientSecret: String? = ""
)
