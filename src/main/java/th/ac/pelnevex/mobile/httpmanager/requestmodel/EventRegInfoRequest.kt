package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of the registration-info and check-in-info calls: the scanned event key.
 */
data class EventRegInfoRequest(
    var evtRegKey: String? = null
)
