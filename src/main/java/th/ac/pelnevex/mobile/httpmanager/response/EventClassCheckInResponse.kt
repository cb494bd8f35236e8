package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of v2/ClassCheckIn.
 */
data class EventClassCheckInResponse(
    val resultCode: Int = 0,
    val resultDescription: String = "",
    val developerMessage: String = "",
    val data: EventClassCheckInData = EventClassCheckInData()
)
