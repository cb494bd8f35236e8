package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

/**
 * A registered course: its id, section and subject.
 */
data class Course(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("section") var section: String? = "",
    @SerializedName("subject") var subject: AvailabeSubject = AvailabeSubject()
)
