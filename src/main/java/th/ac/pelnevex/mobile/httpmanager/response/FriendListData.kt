/*
 * One page of friends, together with the pagination details that come with it.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class FriendListData(
    @SerializedName("listFriend") var listFriend: ArrayList<FriendList> = ArrayList(),
    @SerializedName("paginationInfo") var paginationInfo: PaginationInfo = PaginationInfo()
)
