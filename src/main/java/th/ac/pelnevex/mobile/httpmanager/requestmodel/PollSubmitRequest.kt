package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of POST v2/poll, built page by page while the user answers a poll or survey; questionList
 * holds one entry per question, in question order.
 */
data class PollSubmitRequest(
    var pollId: Int? = null,
    var questionList: ArrayList<QuestionList> = arrayListOf()
)
