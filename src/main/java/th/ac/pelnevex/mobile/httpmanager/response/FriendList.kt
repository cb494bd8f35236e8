/*
 * One friend in a friend list: user id, Thai and English first and last names, profile image
 * address, student code and email, each read by Gson from the key of the same name.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class FriendList(
    @SerializedName("userId") var userId: String = "",
    @SerializedName("firstNameTh") var firstNameTh: String = "",
    @SerializedName("lastNameTh") var lastNameTh: String = "",
    @SerializedName("firstNameEn") var firstNameEn: String = "",
    @SerializedName("lastNameEn") var lastNameEn: String = "",
    @SerializedName("profileImageUrl") var profileImageUrl: String = "",
    @SerializedName("studentCode") var studentCode: String = "",
    @SerializedName("email") var email: String = ""
)
