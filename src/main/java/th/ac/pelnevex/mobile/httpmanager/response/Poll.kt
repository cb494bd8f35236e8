package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class Poll(
    @SerializedName("pollId") var pollId: Int = 0
)
