package th.ac.pelnevex.mobile.httpmanager.response

/**
 * An event found by its registration or check-in key. The dates are "yyyy-MM-dd HH:mm:ss".
 */
data class EventInfo(
    val evtRegKey: String = "",
    val titleEN: String = "",
    val titleTH: String = "",
    val descEN: String = "",
    val descTH: String = "",
    val placeName: String = "",
    val eventStartDate: String = "",
    val eventEndDate: String = ""
)
