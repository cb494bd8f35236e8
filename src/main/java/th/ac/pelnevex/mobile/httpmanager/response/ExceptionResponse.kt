package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

/**
 * The error body of a failed call; resultCode stays text, as the server sends it.
 */
data class ExceptionResponse(
    @SerializedName("resultCode") var resultCode: String? = "",
    @SerializedName("resultDescription") var resultDescription: String? = "",
    @SerializedName("developerMessage") var developerMessage: String? = ""
)
