/*
 * Body pairing a student id with a birth date, both strings that default to empty.
 */
package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

data class ClassinfoMyTranscriptRequest(
    @SerializedName("studentId") var studentId: String? = "",
    @SerializedName("birthDate") var birthDate: String? = ""
)
