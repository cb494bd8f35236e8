package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * The user's answer to one question of a [PollSubmitRequest]: the chosen answers, the comment
 * text or the star rating, depending on the question type.
 */
data class QuestionList(
    var questionId: Int? = null,
    var answerComment: String? = null,
    var answerRatingPoint: Int? = null,
    var answerList: ArrayList<AnswerList> = arrayListOf()
)
