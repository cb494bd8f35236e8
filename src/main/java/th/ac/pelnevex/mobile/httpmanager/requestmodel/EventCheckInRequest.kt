package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of the event check-in calls: the scanned registration key, the member e-mail and the
 * coordinates as text (left null when no location is known).
 */
data class EventCheckInRequest(
    var evtRegKey: String? = null,
    var email: String? = null,
    var latitude: String? = null,
    var longitude: String? = null
)
