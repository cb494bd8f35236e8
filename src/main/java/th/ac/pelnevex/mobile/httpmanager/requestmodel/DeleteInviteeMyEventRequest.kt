/*
 * Body listing the user ids to remove; it starts as an empty list.
 */
package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

data class DeleteInviteeMyEventRequest(
    @SerializedName("userId") var userId: ArrayList<String> = ArrayList()
)
