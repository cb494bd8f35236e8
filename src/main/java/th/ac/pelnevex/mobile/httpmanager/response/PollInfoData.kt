package th.ac.pelnevex.mobile.httpmanager.response

/**
 * The data of a QR poll look-up; success false carries the messages explaining why.
 */
data class PollInfoData(
    val success: Boolean = false,
    val titleMsgEn: String = "",
    val titleMsgTh: String = "",
    val msgEn: String = "",
    val msgTh: String = "",
    val pollInfo: PollInfo = PollInfo()
)
