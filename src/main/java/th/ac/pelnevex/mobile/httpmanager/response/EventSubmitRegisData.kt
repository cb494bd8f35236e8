package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Outcome of a registration, check-in, vote or incident report.
 */
data class EventSubmitRegisData(
    val success: Boolean = false,
    val titleMsgEn: String = "",
    val titleMsgTh: String = "",
    val msgEn: String = "",
    val msgTh: String = "",
    val placeName: String = ""
)
