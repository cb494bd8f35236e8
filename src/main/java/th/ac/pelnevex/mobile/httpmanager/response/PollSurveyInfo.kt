package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of GET v2/poll/{pollId} and v2/poll/key/{key}.
 */
data class PollSurveyInfo(
    val resultCode: Int = 0,
    val resultDescription: String = "",
    val developerMessage: String = "",
    val data: PollSurveyInfoData = PollSurveyInfoData()
)
