/*
 * The outcome of adding a friend: a success flag, the friend's ids, and names in Thai and English,
 * both split and full. It also holds a picture URL, a contact e-mail, and a title and message in
 * each language. Only the four message fields are nullable. Every other field is non-null and
 * starts as an empty string or false.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class AddFriendListData(
    @SerializedName("success") var success: Boolean = false,
    @SerializedName("userId") var userId: String = "",
    @SerializedName("studentCode") var studentCode: String = "",
    @SerializedName("friendNameTh") var friendNameTh: String = "",
    @SerializedName("lastNameTh") var lastNameTh: String = "",
    @SerializedName("firstNameEn") var firstNameEn: String = "",
    @SerializedName("lastNameEn") var lastNameEn: String = "",
    @SerializedName("fullNameEN") var fullNameEN: String = "",
    @SerializedName("fullNameTH") var fullNameTH: String = "",
    @SerializedName("profileImageUrl") var profileImageUrl: String = "",
    @SerializedName("contactEmail") var contactEmail: String = "",
    @SerializedName("titleMsgEn") var titleMsgEn: String? = "",
    @SerializedName("titleMsgTh") var titleMsgTh: String? = "",
    @SerializedName("msgEn") var msgEn: String? = "",
    @SerializedName("msgTh") var msgTh: String? = ""
)
