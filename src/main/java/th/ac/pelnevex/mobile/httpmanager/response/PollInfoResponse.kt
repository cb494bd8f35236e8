package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of POST poll (look-up by a scanned poll key).
 */
data class PollInfoResponse(
    val resultCode: Int = 0,
    val resultDescription: String = "",
    val developerMessage: String = "",
    val data: PollInfoData = PollInfoData()
)
