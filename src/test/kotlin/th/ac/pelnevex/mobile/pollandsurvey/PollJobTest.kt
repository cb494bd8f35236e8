/*
 * Runs the two poll paths from the app's start: the home tile through TileDriver and a scanned QR
 * code through ScanDriver, both driving AppRunner. The local helpers click views by id anywhere in
 * the window and read the texts of the submit-result dialog. After each submit the test reads the
 * backend's poll state for the recorded submissions and counts. The scan test then scans the same
 * key again to show that the repeat is refused on the scan screen.
 */
package th.ac.pelnevex.mobile.pollandsurvey

import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.qr.ScanDriver
import th.ac.pelnevex.mobile.start.AppRunner

/** A poll from the home tile, and a poll vote from a scanned QR code, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class PollJobTest {

    /**
     * Several rows can share one id, so index picks the nth match in tree order. An index past the
     * matches throws IndexOutOfBoundsException. settle runs any screen or dialog the click opens.
     */
    private fun AppRunner.click(id: Int, index: Int = 0) {
        allViews(current.window.decorView).filter { it.id == id }[index].performClick()
        settle()
    }

    /**
     * Lists a view before its children, depth first, so the order follows the layout tree.
     */
    private fun allViews(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    /** The texts of the submit-result dialog the poll screens show. */
    private fun AppRunner.resultDialogTexts(): List<String> {
        // The !! fails the test if no result dialog was shown. Only that dialog's own texts are
        // read.
        val dialog = (current as FragmentActivity).supportFragmentManager.findFragmentByTag("createDialogPollSubmitSuccess")!!
        return visibleTexts(dialog.view!!)
    }

    @Test
    fun aStudentAnswersAPollFromTheHomeTile() {
        val d = TileDriver().signIn("b6010500001").fromHome("Poll & Survey").waitFor("Library opening hours")
        assertEquals("PollandSurveyActivity", d.runner.current.javaClass.simpleName)
        assertTrue(d.texts().containsAll(listOf("Poll & Survey", "Campus canteen survey")))
        d.tap("Library opening hours")
        // The detail button opens the questions, index 1 picks the second choice, and the next
        // button submits, which brings up the result dialog.
        d.runner.click(R.id.btn_poll_detail)
        d.runner.click(R.id.rb_choice, 1)
        d.runner.click(R.id.btn_next_radio)

        assertTrue(d.runner.resultDialogTexts().contains("Your answers have been sent."))
        val polls = d.server.state.obj("polls")
        assertEquals(1, polls.getAsJsonArray("submissions").size())
        // answerCounts is keyed by answer id as a string, and one submission gives 1.
        assertEquals(1, polls.getAsJsonObject("answerCounts").get("10212").asInt)
    }

    @Test
    fun aStudentVotesInAScannedPollOnce() {
        // The scan goes straight to the vote screen, with no tile in between.
        val d = ScanDriver("b6010500001").fromHome(R.id.ll_parent_main_scan_qr).scan("POLL-LUNCH", "UNI_POLL")
        assertEquals("PollVoteActivity", d.runner.current.javaClass.simpleName)
        assertTrue(d.runner.visibleTexts().containsAll(listOf("Best lunch spot", "Canteen B")))
        // Submit stays disabled until a choice is checked.
        assertFalse(d.runner.current.findViewById<View>(R.id.btn_poll_submit).isEnabled)

        d.runner.click(R.id.cb_choose_poll, 1)
        d.runner.click(R.id.btn_poll_submit)
        assertTrue(d.runner.resultDialogTexts().contains("Your vote has been counted."))
        val polls = d.server.state.obj("polls")
        // Only the chosen choice's count rises, to 1.
        assertEquals(1, polls.getAsJsonObject("choiceCounts").get("2012").asInt)

        // A second scan of the same poll is refused before any vote screen opens.
        d.open().scan("POLL-LUNCH", "UNI_POLL")
        // The app stays on the scan screen and shows the refusal there.
        assertEquals("ScanQrcodeActivity", d.runner.current.javaClass.simpleName)
        assertTrue(d.dialogTexts().containsAll(listOf("Already voted", "You have already voted in this poll.")))
        // The refused scan adds no vote.
        assertEquals(1, polls.getAsJsonArray("votes").size())
    }
}
