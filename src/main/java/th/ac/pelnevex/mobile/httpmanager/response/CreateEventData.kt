package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class CreateEventData(
    @SerializedName("eventId") var eventId: Int = 0
)
