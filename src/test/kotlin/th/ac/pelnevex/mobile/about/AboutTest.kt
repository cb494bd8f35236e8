/*
 * Robolectric tests drive the about screen's terms page against an in-process BackendServer,
 * checking what unticking the consent box does for a visitor, a signed-in user and a user whose
 * session is gone. Each test starts from cleared settings with the terms already accepted. The
 * helpers build on one another: signIn puts a server session and the matching app login state in
 * place, openTerms opens UniversityAboutActivity with terms fetched through the app's own API
 * client and moves to its terms page, and withdraw unticks the box, confirms the dialog and waits
 * for the next activity.
 */
package th.ac.pelnevex.mobile.about

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.main.MainScreenDriver
import th.ac.pelnevex.mobile.module.terms.TermFristLoginActivity
import th.ac.pelnevex.mobile.module.about.activity.UniversityAboutActivity
import th.ac.pelnevex.mobile.module.splash.activity.SplashScreenActivity
import th.ac.pelnevex.mobile.server.BackendServer
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/** The about screen, its terms page and withdrawing consent there. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.started()
        // Clearing comes first so a login or token from an earlier test cannot leak in; the terms
        // flag is set after it because clearing would reset it.
        AppSettings.getInstance().clearSettings()
        UniversityRealmUtils.getInstance().realm = Realm.getDefaultInstance()
        AppSettings.getInstance().setTermAccepted(true)
    }

    /** Signs the user in on the server and in the app, as the login screen leaves them. */
    private fun signIn(): String {
        // The server gets a real session for the stored user; the app keeps the token with a
        // "Bearer " prefix, while the raw token is returned so tests can match it against server
        // sessions.
        val session = server.state.signIn(server.state.user("b6010500001")!!)
        AppSettings.getInstance().setLoggedIn(true)
        AppSettings.getInstance().setAccessToken("Bearer " + session.accessToken)
        AppSettings.getInstance().userId = "b6010500001"
        return session.accessToken
    }

    /** Opens About as the drawer does (with the terms it loaded), then its terms page. */
    private fun openTerms(runner: AppRunner): Activity {
        // blockingFirst waits for the response, so the activity receives the same "termData" extra
        // the drawer would pass.
        val terms = UniversityHttpManager.getInstance().termAndConditionApi
            .getTermAndCondition(AppSettings.getInstance().getDeviceId(app), "SWU", "001", "th").blockingFirst()
        val about = runner.start(Intent(app, UniversityAboutActivity::class.java).putExtra("termData", terms))
        about.findViewById<View>(R.id.imv_about_term).performClick()
        runner.settle()
        return runner.current
    }

    /** Unticks the consent box and confirms the dialog; returns the activity started next. */
    private fun withdraw(screen: Activity): Intent {
        screen.findViewById<CheckBox>(R.id.cb_accept_term_decon).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        // The withdrawal finishes asynchronously, so each round idles the main looper and checks
        // for a started activity, giving up after 100 rounds of 100 ms (about ten seconds).
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(screen).peekNextStartedActivity()?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("nothing started")
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    fun aSignedInUserWithdrawsConsentFromTheDrawerAndTheAppStartsAgain() {
        val d = MainScreenDriver().signIn()
        // The user accepted the terms on the first run, before logging in.
        AppSettings.getInstance().setTermAccepted(true)
        d.open().tapId(R.id.imv_avatar_profile).tapId(R.id.tv_menu_about)
        d.runner.settle()
        assertTrue(d.runner.current is UniversityAboutActivity)
        d.runner.current.findViewById<View>(R.id.imv_about_term).performClick()
        d.runner.settle()
        val terms = d.runner.current
        // The shadow WebView exposes the HTML handed to loadDataWithBaseURL, which must contain
        // the expected Thai text.
        val page = shadowOf(terms.findViewById<WebView>(R.id.wv_term_con_description)).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("ข้อตกลงและเงื่อนไขการใช้งาน"))
        assertTrue(terms.findViewById<CheckBox>(R.id.cb_accept_term_decon).isChecked)

        assertEquals(SplashScreenActivity::class.java.name, withdraw(terms).component!!.className)
        // Withdrawal must end the session on the server, reset the stored accepted version to 0
        // and clear the app's login state and token.
        assertTrue(server.state.sessions.none { it.accessToken == d.session!!.accessToken })
        assertEquals(0, server.state.user("b6010500001")!!.get("acceptedTermVersion").asInt)
        assertFalse(AppSettings.getInstance().isLoggedIn)
        assertEquals("", AppSettings.getInstance().accessToken)
        // The app starts again as on a first run: the splash screen leads to the terms.
        d.runner.settle()
        assertTrue(d.runner.current is TermFristLoginActivity)
    }

    @Test
    fun aVisitorUntickingOnlyResetsAndRestarts() {
        // No signIn here, so there is no session to end and only the local consent flag is reset.
        val terms = openTerms(AppRunner())
        val next = withdraw(terms)
        assertEquals(SplashScreenActivity::class.java.name, next.component!!.className)
        assertFalse(AppSettings.getInstance().isTermAccepted)
    }

    @Test
    fun anExpiredSessionAsksToSignInAgainAndKeepsTheConsent() {
        signIn()
        // Dropping every server session leaves the app's stored token invalid, so the withdrawal
        // request meets an expired session.
        server.state.sessions.clear()
        val terms = openTerms(AppRunner())
        terms.findViewById<CheckBox>(R.id.cb_accept_term_decon).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        var dialog: MaterialDialog? = null
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            // Only a dialog whose title is the session sign-in title counts; the earlier
            // confirmation dialog does not.
            dialog = (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.titleView.text == app.getString(R.string.session_login_title) }
            if (dialog != null) return@repeat
            Thread.sleep(100)
        }
        assertTrue(dialog != null)
        // Consent stays accepted because the withdrawal never went through.
        assertTrue(AppSettings.getInstance().isTermAccepted)
    }
}
