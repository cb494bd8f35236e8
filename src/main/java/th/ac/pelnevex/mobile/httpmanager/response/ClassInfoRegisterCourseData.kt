package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class ClassInfoRegisterCourseData(
    @SerializedName("years") var years: ArrayList<Year> = ArrayList()
)
