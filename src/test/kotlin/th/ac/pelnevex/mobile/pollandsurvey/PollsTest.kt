/*
 * Tests poll rules without the app's start. @Config uses a plain Application, so before each test
 * the context, Realm, a started BackendServer and a signed-in session in AppSettings are set up
 * here by hand. Tests then start poll activities from hand-built intents through AppRunner, or
 * call the HTTP APIs directly. One test shows that a second vote screen, opened from the same
 * looked-up poll info, is refused at submit. The others check that a required question keeps Next
 * disabled, that pages follow question types, that an ended poll cannot start, and that the server
 * refuses bad submits.
 */
package th.ac.pelnevex.mobile.pollandsurvey

import android.app.Application
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.JsonObject
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.requestmodel.AnswerList
import th.ac.pelnevex.mobile.httpmanager.requestmodel.PollInfoRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.PollSubmitRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.QuestionList
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyDetailActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.detail.PollCommentFragment
import th.ac.pelnevex.mobile.module.pollandsurvey.detail.PollQuizFragment
import th.ac.pelnevex.mobile.module.pollvote.activity.PollVoteActivity
import th.ac.pelnevex.mobile.server.BackendServer
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.pollSubmitRequests

/** The rules that polls and surveys and the QR poll vote rest on; the flows themselves: PollJobTest. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PollsTest {

    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // Set before Realm.init and the server start, because the plain Application runs none of
        // the app's own startup.
        ApplicationContextor.getInstance().context = app
        Realm.init(app)
        server = BackendServer.started()
        // The session's token is stored with a "Bearer " prefix as AppSettings.accessToken, which
        // every direct API call below passes on.
        val session = server.state.signIn(JsonObject().apply { addProperty("userId", "b6010500001") })
        AppSettings.getInstance().apply {
            accessToken = "Bearer ${session.accessToken}"
            userId = "b6010500001"
            isLoggedIn = true
            language = "en"
            // AppSettings is a shared instance, so any stored submit requests are cleared before
            // each test.
            pollSubmitRequests = null
        }
    }

    private fun AppRunner.click(id: Int, index: Int = 0) {
        allViews(current.window.decorView).filter { it.id == id }[index].performClick()
        settle()
    }

    private fun allViews(v: View): List<View> =
        listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    /**
     * Returns the first view with that id in the current activity.
     */
    private fun AppRunner.button(id: Int) = current.findViewById<View>(id)

    /**
     * Read from the server's live state each time it is called, so it reflects every submit made
     * so far.
     */
    private fun submissions() = server.state.obj("polls").getAsJsonArray("submissions")

    /**
     * Opens the poll detail the way a poll push does: the actionCode ACTION_POLL_INFO plus a
     * pollId extra.
     */
    private fun pushed(pollId: Int) = Intent(app, PollandSurveyDetailActivity::class.java)
        .putExtra("actionCode", "ACTION_POLL_INFO").putExtra("pollId", pollId)

    /** The texts of the submit-result dialog the poll screens show. */
    private fun AppRunner.resultDialogTexts(): List<String> {
        val dialog = (current as FragmentActivity).supportFragmentManager.findFragmentByTag("createDialogPollSubmitSuccess")!!
        return visibleTexts(dialog.view!!)
    }

    /** A vote screen opened before the first vote was counted: its second vote is refused. */
    @Test
    fun aSecondVoteIsRefused() {
        val api = UniversityHttpManager.getInstance().universityBasicApi
        // The poll is looked up once, so both vote screens get the same pollInfo extra.
        // blockingFirst waits for the first response.
        val lookUp = api.postPollInfo("", "device-1", "SWU", "007", AppSettings.getInstance().accessToken,
            PollInfoRequest("POLL-LUNCH")).blockingFirst()
        val vote = Intent(app, PollVoteActivity::class.java)
            .putExtra("pollInfo", lookUp.data.pollInfo).putExtra("pollKey", "POLL-LUNCH")
        val runner = AppRunner()
        runner.start(vote)
        assertTrue(runner.visibleTexts().containsAll(listOf("Best lunch spot", "Canteen B")))
        assertFalse(runner.button(R.id.btn_poll_submit).isEnabled)

        runner.click(R.id.cb_choose_poll, 1)
        runner.click(R.id.btn_poll_submit)
        assertTrue(runner.resultDialogTexts().contains("Your vote has been counted."))
        assertEquals(1, server.state.obj("polls").getAsJsonObject("choiceCounts").get("2012").asInt)

        val again = AppRunner()
        // The second screen starts from the same intent and has not seen the first vote, so the
        // refusal can only come from the server at submit.
        again.start(vote)
        again.click(R.id.cb_choose_poll, 0)
        again.click(R.id.btn_poll_submit)
        // The refusal is shown in a MaterialDialog, taken here as the most recently shown dialog.
        val refused = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("You have already voted in this poll.", refused.contentView!!.text.toString())
        // The refused submit records no second vote.
        assertEquals(1, server.state.obj("polls").getAsJsonArray("votes").size())
    }

    @Test
    fun aRequiredQuestionKeepsNextOffUntilAnswered() {
        val runner = AppRunner()
        runner.start(pushed(101))
        runner.click(R.id.btn_poll_detail)
        // Poll 101 opens on a required question, so Next is disabled until a choice row is
        // clicked.
        assertFalse(runner.button(R.id.btn_next).isEnabled)
        runner.click(R.id.ll_choice, 0)
        assertTrue(runner.button(R.id.btn_next).isEnabled)
    }

    @Test
    fun pagesFollowTheQuestionTypesInOrder() {
        val runner = AppRunner()
        runner.start(pushed(104))
        runner.click(R.id.btn_poll_detail)
        val activity = runner.current as FragmentActivity
        // Poll 104 begins with a comment question, and its next page is a quiz.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_container_poll) is PollCommentFragment)
        runner.current.findViewById<EditText>(R.id.et_comment).setText("Gate 1")
        runner.click(R.id.btn_next_comment)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_container_poll) is PollQuizFragment)
    }

    @Test
    fun anEndedPollCannotBeStarted() {
        val runner = AppRunner()
        runner.start(pushed(103))
        assertTrue(runner.visibleTexts().contains("Sports day 2021"))
        // An ended poll still shows its detail, but its start button is disabled.
        assertFalse(runner.current.findViewById<Button>(R.id.btn_poll_detail).isEnabled)
    }

    @Test
    fun theServerRefusesMissingRequiredAnswersARepeatAndAnEndedPoll() {
        val api = UniversityHttpManager.getInstance().pollAndSurveyApi
        // Sends one submit for pollId with the given questions and returns the response's data
        // part.
        fun send(pollId: Int, vararg questions: QuestionList) = api.getPollSubmit("device-1", "SWU", "007",
            AppSettings.getInstance().accessToken, "b6010500001", "", PollSubmitRequest(pollId, arrayListOf(*questions)))
            .blockingFirst().data
        // Answers question 1021 with answer 10211. The same question with no answer list is the
        // missing-answer case below.
        val yes = QuestionList(1021, "", 0, arrayListOf(AnswerList(10211)))

        // The order matters: a submit missing an answer is refused, a complete one succeeds, the
        // same answers again are refused, and ended poll 103 is refused. Only the one success is
        // stored, so submissions ends at 1.
        assertEquals("Please answer every required question.", send(102, QuestionList(1021, "", 0)).msgEn)
        assertTrue(send(102, yes).success)
        assertEquals("You have already answered this poll.", send(102, yes).msgEn)
        assertEquals("This poll has ended.", send(103, QuestionList(1031, "", 4)).msgEn)
        assertEquals(1, submissions().size())
    }
}
