package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of GET v2/poll.
 */
data class PollSurveyListModel(
    val resultCode: Int = 0,
    val resultDescription: String = "",
    val developerMessage: String = "",
    val data: PollSurveyListData = PollSurveyListData()
)
