package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of POST v2/poll.
 */
data class PollSurveySubmit(
    val resultCode: Int = 0,
    val resultDescription: String = "",
    val developerMessage: String = "",
    val data: PollSurveySubmitData = PollSurveySubmitData()
)
