/*
 * The course part of the course-detail answer: the subject code, the Thai and English names, and
 * the credit count, which is zero when absent.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class CourseDetail(
    @SerializedName("subjectId") var subjectId: String = "",
    @SerializedName("subjectNameTh") var subjectNameTh: String = "",
    @SerializedName("subjectNameEn") var subjectNameEn: String = "",
    @SerializedName("credits") var credits: Int = 0
)
