package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * One chosen answer of a question in a [PollSubmitRequest].
 */
data class AnswerList(
    var answerId: Int? = null
)
