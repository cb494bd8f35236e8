package th.ac.pelnevex.mobile.module.login.model

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's profile as the log-in reply carries it; LoginPresenter stores it in Realm.
 */
class LoginProfileModel(
    @SerializedName("userId") var userId: String = "",
    @SerializedName("username") var username: String = "",
    @SerializedName("userType") var userType: String = "",
    @SerializedName("titleEn") var titleEn: String? = null,
    @SerializedName("titleTh") var titleTh: String? = null,
    @SerializedName("firstNameEn") var firstNameEn: String? = null,
    @SerializedName("lastNameEn") var lastNameEn: String? = null,
    @SerializedName("firstNameTh") var firstNameTh: String? = null,
    @SerializedName("lastNameTh") var lastNameTh: String? = null,
    @SerializedName("facultyEn") var facultyEn: String? = null,
    @SerializedName("facultyTh") var facultyTh: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("profileImageUrl") var profileImageUrl: String? = null
)
