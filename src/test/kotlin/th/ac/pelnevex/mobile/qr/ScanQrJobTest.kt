/*
 * Plays QR jobs through ScanDriver. A test signs a user in, opens the scanner from home or
 * directly, sets a GPS fix, feeds the camera a code and answers the dialog, and the driver settles
 * the looper after each step so every assert sees the app's reaction. The code's second line
 * (UNI_CHK, UNI_ERT, UNI_ERT_CHK, UNI_POLL, UNI_PSV) chooses the job. One-line codes are opened as
 * links, taken as user ids from the friend search, or refused.
 */
package th.ac.pelnevex.mobile.qr

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.requestmodel.InviteesRequest
import th.ac.pelnevex.mobile.module.calendar.activity.SearchFriendNewActivity

/** The QR scanner and what each kind of scanned code does. */
@RunWith(RobolectricTestRunner::class)
class ScanQrJobTest {

    /**
     * Reads the array [name] of the server's "qr" state anew on each call, so a count shows
     * whether a refusal stored anything.
     */
    private fun ScanDriver.stored(name: String) = server.state.obj("qr").getAsJsonArray(name)

    /**
     * The scanner must be finishing and must hand RESULT_OK to the screen that started it.
     */
    private fun ScanDriver.closedWithOk() {
        assertTrue(runner.current.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(runner.current).resultCode)
    }

    @Test
    fun aStudentChecksInToAClassOnceAndOnlyInItsRoom() {
        // The fix is set after the scanner is on screen, because at() also feeds the current
        // activity's LocationManager.
        val d = ScanDriver("b6010500001").fromHome(R.id.ll_parent_main_scan_qr).at(13.8459, 100.5686)
        d.scan("CS-01204111-800-W1", "UNI_CHK")
        assertTrue(d.dialogTexts().containsAll(listOf("Checked in", "Computers and Programming, room E204")))
        d.ok()
        // The scanner closes back to the home screen.
        assertEquals("UniversityMainActivity", d.runner.current.javaClass.simpleName)
        assertEquals(1, d.stored("classCheckIns").size())

        // open() starts the scanner directly, without the home screen; the same code scanned again
        // is refused.
        d.open().scan("CS-01204111-800-W1", "UNI_CHK")
        assertTrue("Already checked in" in d.dialogTexts())
        d.ok()
        // OK on a refusal returns to scanning instead of closing, as the scanner did on success.
        assertTrue(d.scanning())
        d.at(13.8600, 100.5900).scan("CS-01204111-800-W1", "UNI_CHK")
        assertTrue(d.dialogTexts().containsAll(listOf("Not in class", "Check in from room E204.")))
        // Still one record: neither refusal stored a check-in.
        assertEquals(1, d.stored("classCheckIns").size())
    }

    @Test
    fun aMemberRegistersForAnEventOnceThenChecksInAtIt() {
        val d = ScanDriver("b6010500001").open().at(13.8465, 100.5690)
        d.scan("EVT-OPENHOUSE", "UNI_ERT")
        assertTrue("Engineering Open House" in d.dialogTexts())
        // tap() reaches buttons inside the event's dialog fragment, because dialog() prefers a
        // showing fragment over a plain dialog.
        d.tap(R.id.btn_submit_registration)
        assertTrue(d.dialogTexts().containsAll(listOf("Registration complete", "Engineering Open House", "Engineering Hall")))
        d.tap(R.id.btn_close_registration).closedWithOk()
        // The email is the one ScanDriver wrote into the Realm profile for a signed-in user.
        assertEquals("somchai.j@pelnevex.ac.th", d.stored("registrations")[0].asJsonObject.get("email").asString)

        d.open().scan("EVT-OPENHOUSE", "UNI_ERT").tap(R.id.btn_submit_registration)
        assertTrue("Already registered" in d.dialogTexts())
        d.ok()
        assertEquals(1, d.stored("registrations").size())

        // The same event key with UNI_ERT_CHK checks in rather than registers. It is scanned in
        // the scanner that stayed open after the refusal.
        d.scan("EVT-OPENHOUSE", "UNI_ERT_CHK")
        assertTrue("Engineering Open House" in d.dialogTexts())
        d.tap(R.id.btn_submit_event_checkin)
        assertTrue(d.dialogTexts().containsAll(listOf("Checked in", "Welcome to Engineering Open House")))
        d.tap(R.id.btn_close_registration).closedWithOk()
        assertEquals(1, d.stored("eventCheckIns").size())
    }

    @Test
    fun anEventCheckInIsRefusedOutsideTheEventAndAfterIt() {
        val d = ScanDriver("b6010500001").open().at(13.8465, 100.5690)
        d.scan("EVT-OPENHOUSE", "UNI_ERT").tap(R.id.btn_submit_registration).tap(R.id.btn_close_registration)
        d.open().at(13.9000, 100.6000).scan("EVT-OPENHOUSE", "UNI_ERT_CHK").tap(R.id.btn_submit_event_checkin)
        assertTrue(d.dialogTexts().containsAll(listOf("Not at the event", "Check in at Engineering Hall.")))
        d.ok().scan("EVT-ALUMNI-2021", "UNI_ERT_CHK")
        // Only the start of the message is checked.
        assertTrue(d.dialogTexts().any { it.startsWith("Check-in is open only during the event") })
        assertEquals(0, d.stored("eventCheckIns").size())
    }

    @Test
    fun pollSurveyLinkAndUnknownCodes() {
        val d = ScanDriver("b6010500001").open()
        d.scan("https://www.pelnevex.ac.th/news")
        // runner.outside holds the intents that left the app.
        assertEquals(Intent.ACTION_VIEW, d.runner.outside.last().action)
        assertEquals("https://www.pelnevex.ac.th/news", d.runner.outside.last().dataString)

        d.open().scan("hello")
        assertTrue("This QR code is not valid." in d.dialogTexts())
        d.ok()
        assertTrue(d.scanning())

        d.scan("POLL-NONE", "UNI_POLL")
        assertTrue(d.dialogTexts().containsAll(listOf("Poll not found", "This QR code is not a poll.")))
        d.ok().scan("EVT-ALUMNI-2021", "UNI_ERT")
        // Compared with the string resource rather than a literal.
        assertTrue(d.runner.current.getString(R.string.messenge_error_public_qr) in d.dialogTexts())
        d.ok()

        d.scan("POLL-LUNCH", "UNI_POLL")
        assertEquals("PollVoteActivity", d.runner.current.javaClass.simpleName)
        assertEquals("POLL-LUNCH", d.runner.current.intent.getStringExtra("pollKey"))

        // Reopened because the poll scan left the scanner for the vote screen.
        d.open().scan("PSV-CANTEEN", "UNI_PSV")
        assertEquals("PollandSurveyDetailActivity", d.runner.current.javaClass.simpleName)
        assertEquals("PSV-CANTEEN", d.runner.current.intent.getStringExtra("keyReg"))
    }

    @Test
    fun aVisitorIsAskedToLogInForAClassCheckIn() {
        val d = ScanDriver(null).open()
        d.scan("CS-01204111-800-W1", "UNI_CHK")
        // Without a user id the driver writes no profile, and a class check-in then leads to the
        // login choice.
        assertEquals("UniversitySelectedLoginActivity", d.runner.current.javaClass.simpleName)
    }

    @Test
    fun aStudentAddsAFriendByScanningFromTheCalendarsFriendSearch() {
        val d = ScanDriver("b6010500001")
        // A lambda, so the server's list of added friends is read again after the scan.
        val friends = { d.server.state.obj("friends").getAsJsonObject("added").getAsJsonArray("b6010500001").map { it.asString } }
        assertFalse("b6010500101" in friends())
        val search = d.runner.start(Intent(RuntimeEnvironment.getApplication(), SearchFriendNewActivity::class.java)
                .putParcelableArrayListExtra("LIST_SELECTED_INVITEE", ArrayList<InviteesRequest>()))
        // The friend search's scan menu starts the scanner over it; the code read below is one
        // line holding a user id.
        shadowOf(search).clickMenuItem(R.id.item_menu_scan)
        d.runner.settle()
        d.scan("b6010500101")
        assertTrue(d.dialogTexts().containsAll(listOf("Busaba Student02", "Engineering")))
        d.tap(R.id.btn_confirm_add_friend)

        // The scanner hands the friend back to the friend search and closes.
        assertEquals(SearchFriendNewActivity::class.java, d.runner.current.javaClass)
        assertTrue("b6010500101" in friends())
    }
}
