package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Outcome of a class check-in.
 */
data class EventClassCheckInData(
    val success: Boolean = false,
    val titleMsgEn: String = "",
    val titleMsgTh: String = "",
    val msgEn: String = "",
    val msgTh: String = ""
)
