/*
 * Syllabus texts in Thai and English, plus a list of syllabus links that stays empty when the
 * answer gives none.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class CourseOverview(
    @SerializedName("syllabusTh") var syllabusTh: String? = "",
    @SerializedName("syllabusEn") var syllabusEn: String? = "",
    @SerializedName("syllabusUrl") var syllabusUrl: ArrayList<String> = ArrayList()
)
