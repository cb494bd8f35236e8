/*
 * One invitee of an event update, given by user id and e-mail.
 */
package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

data class Invitee(
    @SerializedName("userId") var userId: String? = "",
    @SerializedName("email") var email: String? = ""
)
