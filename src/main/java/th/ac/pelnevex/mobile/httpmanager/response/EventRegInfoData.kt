package th.ac.pelnevex.mobile.httpmanager.response

/**
 * The data of a registration-info or check-in-info call.
 */
data class EventRegInfoData(
    val success: Boolean = false,
    val eventInfo: EventInfo = EventInfo()
)
