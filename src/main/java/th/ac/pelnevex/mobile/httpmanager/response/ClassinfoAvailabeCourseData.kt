/*
 * Holds the list of courses that the available-course answer returns.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class ClassinfoAvailabeCourseData(
    @SerializedName("courses") var courses: ArrayList<AvailabeCourse> = ArrayList()
)
