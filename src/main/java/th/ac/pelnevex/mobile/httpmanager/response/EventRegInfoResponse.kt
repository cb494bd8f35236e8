package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of the ViewEventRegistrationInfoService and ViewEventCheckinInfoService calls.
 */
data class EventRegInfoResponse(
    val resultCode: Int = 0,
    val resultDescription: String = "",
    val developerMessage: String = "",
    val data: EventRegInfoData = EventRegInfoData()
)
