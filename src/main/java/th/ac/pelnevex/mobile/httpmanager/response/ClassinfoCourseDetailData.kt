/*
 * Groups one course's detail answer: the course itself, its list of instructors and the syllabus
 * overview, each defaulting to an empty value.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class ClassinfoCourseDetailData(
    @SerializedName("course") var course: CourseDetail = CourseDetail(),
    @SerializedName("instructors") var instructors: ArrayList<Instructor> = ArrayList(),
    @SerializedName("courseOverview") var courseOverview: CourseOverview = CourseOverview()
)
