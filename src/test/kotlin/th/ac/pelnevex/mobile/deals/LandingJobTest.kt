/*
 * Robolectric tests of the deals landing's dialogs and points. linkedUser sets up in code what
 * linking with SCB Easy leaves behind: a deals login, a linked record, the bank app installed and
 * the AppSettings flags and messages. openLanding then starts LandingPageActivity directly. The
 * first test instead reaches the landing through the app's start and checks the order of its
 * dialogs: the welcome dialog first, then the check-in after it is closed. Points are checked in
 * both the server state and AppSettings.
 */
package th.ac.pelnevex.mobile.deals

import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.deals.activity.LandingPageActivity
import th.ac.pelnevex.mobile.server.DealEndpoints
import th.ac.pelnevex.mobile.utils.AppSettings

/** The deals landing: banners and points, the welcome dialog, the daily check-in (once a day). */
@RunWith(RobolectricTestRunner::class)
class LandingJobTest {

    /**
     * Shared by the package manager shadow and the intents that start the landing.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** A user who has just linked SCB Easy, as the deals initial data leaves the app. */
    private fun linkedUser(): DealsDriver {
        // dealLogin sets the deals token and the cached points without going through the
        // onboarding screens.
        val deals = DealsDriver().dealLogin()
        deals.record().addProperty("scbLinked", true)
        // Installing a package under SCB_PACKAGE makes the bank app look present to the package
        // manager.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = DealEndpoints.SCB_PACKAGE })
        AppSettings.getInstance().apply {
            loginEasyFlag = true
            showFirstLoginEasy = true
            msgFirstLoginEasy = "You have received 100 welcome points"
            msgDailyCheckin = "Check in today for 10 points"
        }
        return deals
    }

    private fun openLanding(deals: DealsDriver) =
            deals.d.runner.start(Intent(app, LandingPageActivity::class.java))

    @Test
    fun welcomeThenTheDailyCheckin() {
        // From the app's start, a user who has just linked SCB Easy: the deals initial data
        // carries the welcome message.
        val deals = DealsDriver()
        deals.record().addProperty("scbLinked", true)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = DealEndpoints.SCB_PACKAGE })
        // Waiting for "350" waits until the seeded balance has been loaded and shown.
        deals.toLanding().d.waitFor("350")
        assertTrue(deals.d.texts().containsAll(listOf("Rewards", "Privileges")))

        val welcome = ShadowDialog.getLatestDialog()
        assertEquals("Welcome points", welcome.findViewById<TextView>(R.id.dailyTitleLabel).text.toString())
        // Closing the welcome dialog makes the check-in dialog the newest one.
        welcome.findViewById<ImageView>(R.id.btnCloseDialog).performClick()
        val checkin = ShadowDialog.getLatestDialog()
        assertEquals("Check in today for 10 points", checkin.findViewById<TextView>(R.id.dailyMsg).text.toString())
        checkin.findViewById<Button>(R.id.btnToDailyCheckIn).performClick()
        deals.d.runner.settle()

        // The check-in button is disabled afterwards, so a second tap in the same dialog is not
        // possible.
        assertFalse(checkin.findViewById<Button>(R.id.btnToDailyCheckIn).isEnabled)
        // 350 + 10 for the check-in = 360, on the server and in AppSettings alike.
        assertEquals(360, deals.points())
        assertEquals(360, AppSettings.getInstance().points)
    }

    @Test
    fun onceCheckedInTheLandingDoesNotAskAgain() {
        val deals = linkedUser()
        // With the welcome turned off, the first dialog shown is the check-in.
        AppSettings.getInstance().showFirstLoginEasy = false
        AppSettings.getInstance().setShowDailyCheckin(true)
        openLanding(deals)
        val checkin = ShadowDialog.getLatestDialog()
        checkin.findViewById<Button>(R.id.btnToDailyCheckIn).performClick()
        deals.d.runner.settle()
        assertEquals(360, deals.points())

        // The landing is started a second time after the check-in has been recorded.
        openLanding(deals)
        // Identity rather than equality: if the newest dialog is still the old instance, the
        // second landing showed no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() === checkin)
    }
}
