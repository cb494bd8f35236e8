/*
 * Body carrying a user id and the status text to set for it.
 */
package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

data class UpdateMyStatusRequest(
    @SerializedName("userId") var userId: String = "",
    @SerializedName("status") var status: String? = ""
)
