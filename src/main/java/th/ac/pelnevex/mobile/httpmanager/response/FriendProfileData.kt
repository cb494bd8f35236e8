package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class FriendProfileData(
    @SerializedName("success") var success: Boolean = false,
    @SerializedName("userId") var userId: String? = "",
    @SerializedName("fullNameEN") var fullNameEN: String? = "",
    @SerializedName("fullNameTH") var fullNameTH: String? = "",
    @SerializedName("facultyNameEN") var facultyNameEN: String? = "",
    @SerializedName("facultyNameTH") var facultyNameTH: String? = "",
    @SerializedName("profilePicture") var profilePicture: String? = "",
    @SerializedName("titleMsgEn") var titleMsgEn: String? = "",
    @SerializedName("titleMsgTh") var titleMsgTh: String? = "",
    @SerializedName("msgEn") var msgEn: String? = "",
    @SerializedName("msgTh") var msgTh: String? = ""
)
