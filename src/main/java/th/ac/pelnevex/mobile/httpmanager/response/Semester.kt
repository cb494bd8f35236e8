package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class Semester(
    @SerializedName("no") var no: Int = 0,
    @SerializedName("courses") var courses: ArrayList<Course> = ArrayList()
)
