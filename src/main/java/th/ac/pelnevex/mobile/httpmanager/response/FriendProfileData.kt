/*
 * Another user's profile: a success flag, full names and faculty names in English and Thai, and a
 * profile picture value; every text field may be null.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class FriendProfileData(
    @SerializedName("success") var success: Boolean = false,
    @SerializedName("fullNameEN") var fullNameEN: String? = "",
    @SerializedName("fullNameTH") var fullNameTH: String? = "",
    @SerializedName("facultyNameEN") var facultyNameEN: String? = "",
    @SerializedName("facultyNameTH") var facultyNameTH: String? = "",
    @SerializedName("profilePicture") var profilePicture: String? = ""
)
