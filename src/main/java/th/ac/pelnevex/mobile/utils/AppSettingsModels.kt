package th.ac.pelnevex.mobile.utils

import android.content.Context
import android.location.Location
import android.view.View
import android.widget.ImageView
import com.github.pavlospt.CircleView
import com.google.gson.Gson
import info.abdolahi.CircularMusicProgressBar
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.requestmodel.AnswerList
import th.ac.pelnevex.mobile.httpmanager.requestmodel.PollSubmitRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.QuestionList
import th.ac.pelnevex.mobile.httpmanager.response.AndroidImage
import th.ac.pelnevex.mobile.httpmanager.response.Campuse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatus
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoModel
import th.ac.pelnevex.mobile.httpmanager.response.UniversityCampus
import th.ac.pelnevex.mobile.realm.KUContactRealmModel

/*
 * The AppSettings members whose types are app models (campus list, poll answers, menu images,
 * avatar views, the transcript dialog). They keep their state in AppSettings itself
 * (campusJson, pollAnswerStore, transcriptDialog) and come into the build with those models.
 */

/** The campus list from remote config, kept as JSON; null when none has been stored. */
var AppSettings.universityCampus: UniversityCampus?
    get() = campusJson.takeIf { it.isNotBlank() }?.let { Gson().fromJson(it, UniversityCampus::class.java) }
    set(value) {
        campusJson = if (value == null) "" else Gson().toJson(value)
    }

/** The campus with this id (1 to 5), or null. */
fun AppSettings.getCampus(id: Int): Campuse? =
        universityCampus?.data?.campuses?.firstOrNull { it.id == id }

/**
 * The id of the campus whose radius (metres) holds the location, or 0 when the location is on
 * no campus or no campus list is stored.
 */
fun AppSettings.checkLocation(location: Location): Int {
    val campuses = universityCampus?.data?.campuses ?: return 0
    for (campus in campuses) {
        val latitude = campus.latitude ?: continue
        val longitude = campus.longitude ?: continue
        val distance = FloatArray(1)
        Location.distanceBetween(location.latitude, location.longitude, latitude, longitude, distance)
        if (distance[0] <= (campus.radius ?: 0.0)) {
            return campus.id ?: 0
        }
    }
    return 0
}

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

/** The transcript dialog on screen, kept so a later ban notice reaches it. */
var AppSettings.transcriptDialog: AppDialogFragment?
    get() = transcriptDialogObject as AppDialogFragment?
    set(value) {
        transcriptDialogObject = value
    }

/**
 * The URL of the menu image for this screen's density. The list holds four sizes, smallest first
 * (mdpi, hdpi, xhdpi, xxhdpi); denser screens take the largest.
 */
fun AppSettings.getImageUrl(context: Context, images: List<AndroidImage>): String {
    val density = context.resources.displayMetrics.density
    val index = when {
        density <= 1.0f -> 0
        density <= 1.5f -> 1
        density <= 2.0f -> 2
        else -> 3
    }
    return images.getOrNull(index.coerceAtMost(images.size - 1))?.url ?: ""
}

/** Colours the owner's avatar ring and badge circle and shows the owner icon. */
fun AppSettings.applyAvatarStyle(avatar: CircularMusicProgressBar, circle: CircleView, icon: ImageView, color: Int) {
    avatar.setBorderProgressColor(color)
    avatar.setValue(100F)
    circle.setFillColor(color)
    circle.strokeColor = color
    icon.visibility = View.VISIBLE
}

/** The contacts' e-mail addresses, comma separated, as the invitee lookup takes them. */
fun AppSettings.buildLocalEmail(contacts: List<KUContactRealmModel>): String =
        contacts.joinToString(",") { it.email }

/** The invitee's full name in the app language. */
fun AppSettings.getDisplayName(invitee: InviteeStatus): String =
        if (isEnglish) "${invitee.firstNameEn} ${invitee.lastNameEn}" else "${invitee.firstNameTh} ${invitee.lastNameTh}"
