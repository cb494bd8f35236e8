/*
 * Gson target for the terms-and-conditions version check, with a text result code and a nullable
 * CurrentTermData payload.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class CurrentTermAndCondition(
    @SerializedName("resultCode") var resultCode: String? = "",
    @SerializedName("resultDescription") var resultDescription: String? = "",
    @SerializedName("developerMessage") var developerMessage: String? = "",
    @SerializedName("data") var data: CurrentTermData? = CurrentTermData()
)
