package th.ac.pelnevex.mobile.utils

import th.ac.pelnevex.mobile.httpmanager.requestmodel.AnswerList
import th.ac.pelnevex.mobile.httpmanager.requestmodel.PollSubmitRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.QuestionList
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoModel

/*
 * The AppSettings members that keep a poll's answers while the user pages through its questions
 * (state in AppSettings.pollAnswerStore): one PollSubmitRequest per poll id, holding one
 * QuestionList per question page, which PollSubmitPresenterImpl posts as it is.
 */

/** Answers in progress per poll id; null until a poll starts, and again after it is sent. */
@Suppress("UNCHECKED_CAST")
var AppSettings.pollSubmitRequests: HashMap<Int, PollSubmitRequest>?
    get() = pollAnswerStore as HashMap<Int, PollSubmitRequest>?
    set(value) {
        pollAnswerStore = value
    }

/**
 * Stores the answers of question [index] of this poll: the choices marked selected in the poll
 * info, the comment and the star rating. The poll's entry and question entries are created as
 * needed.
 */
fun AppSettings.saveAnswer(info: PollSurveyInfoModel?, index: Int, comment: String, rating: Int) {
    val poll = info ?: return
    val pollId = poll.pollId ?: return
    val question = poll.questionList.getOrNull(index) ?: return
    val store = pollSubmitRequests ?: hashMapOf<Int, PollSubmitRequest>().also { pollSubmitRequests = it }
    val request = store.getOrPut(pollId) { PollSubmitRequest() }
    request.pollId = pollId
    while (request.questionList.size <= index) {
        request.questionList.add(QuestionList())
    }
    val answer = request.questionList[index]
    answer.questionId = question.questionId
    answer.answerList = ArrayList(question.answerList.filter { it.isSelected }.map { AnswerList(it.answerId) })
    answer.answerComment = comment
    answer.answerRatingPoint = rating
}

/** The saved choices of question [index] of this poll, or null when none are saved. */
fun AppSettings.getAnswerList(info: PollSurveyInfoModel?, index: Int): List<AnswerList>? {
    val pollId = info?.pollId ?: return null
    return pollSubmitRequests?.get(pollId)?.questionList?.getOrNull(index)?.answerList?.takeIf { it.isNotEmpty() }
}

/** The saved star rating of question [index] of this poll; 0 when none is saved. */
fun AppSettings.calculateRating(info: PollSurveyInfoModel, index: Int): Float {
    val pollId = info.pollId ?: return 0F
    return (pollSubmitRequests?.get(pollId)?.questionList?.getOrNull(index)?.answerRatingPoint ?: 0).toFloat()
}
