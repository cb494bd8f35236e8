package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of event registration, event check-in, QR poll votes and incident reports. Unlike the
 * other university answers, resultCode comes as numeric text.
 */
data class EventSubmitRegisResponse(
    val resultCode: String = "",
    val resultDescription: String = "",
    val developerMessage: String = "",
    val data: EventSubmitRegisData = EventSubmitRegisData()
)
