/*
 * Body that names the user to add as a friend by friendId.
 */
package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

data class AddFriendRequest(
    @SerializedName("friendId") var friendId: String? = ""
)
