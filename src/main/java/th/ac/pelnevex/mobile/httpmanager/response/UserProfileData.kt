/*
 * The profile image URL; it is nullable, so readers must handle null as well as empty.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class UserProfileData(
    @SerializedName("profileImageUrl") var profileImageUrl: String? = ""
)
