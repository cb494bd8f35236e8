/*
 * Body listing the user ids to unfriend; the list may hold null entries.
 */
package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

data class UnFriendRequest(
    @SerializedName("userId") var userId: List<String?> = ArrayList()
)
