package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Outcome of a poll submission: success and the messages to show.
 */
data class PollSurveySubmitData(
    val success: Boolean = false,
    val titleMsgEn: String = "",
    val titleMsgTh: String = "",
    val msgEn: String = "",
    val msgTh: String = ""
)
