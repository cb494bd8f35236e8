package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of v2/ClassCheckIn: the scanned class schedule id and the coordinates as text.
 */
data class EventClassCheckInRequest(
    var classScheduleId: String? = null,
    var latitude: String? = null,
    var longitude: String? = null
)
