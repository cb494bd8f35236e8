package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

/**
 * A contact as the friend picker shows it: display name, student code, e-mail and picture.
 */
data class ContactResponse(
    @SerializedName("name") var name: String? = "",
    @SerializedName("studentCode") var studentCode: String? = "",
    @SerializedName("email") var email: String? = "",
    @SerializedName("imageUrl") var imageUrl: String? = ""
)
