package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class Year(
    @SerializedName("year") var year: Int = 0,
    @SerializedName("no") var no: Int = 0,
    @SerializedName("semesters") var semesters: ArrayList<Semester> = ArrayList()
)
