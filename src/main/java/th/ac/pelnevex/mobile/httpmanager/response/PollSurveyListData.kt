package th.ac.pelnevex.mobile.httpmanager.response

/**
 * The polls and surveys open to the user.
 */
data class PollSurveyListData(
    val polls: ArrayList<Poll> = arrayListOf()
)
