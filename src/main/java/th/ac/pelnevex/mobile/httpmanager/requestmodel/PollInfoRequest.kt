package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of the poll look-up by the key scanned from a poll QR code.
 */
data class PollInfoRequest(
    var pollKey: String? = null
)
