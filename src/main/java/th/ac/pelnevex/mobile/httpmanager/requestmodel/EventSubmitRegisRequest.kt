package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of an event registration filled in from the scanner's registration dialog.
 */
data class EventSubmitRegisRequest(
    var citizenId: String? = null,
    var evtRegKey: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var userId: String? = null,
    var telephone: String? = null
)
