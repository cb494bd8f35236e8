package th.ac.pelnevex.mobile.login

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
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
import th.ac.pelnevex.mobile.module.login.activity.UniversityLoginOAuthActivity
import th.ac.pelnevex.mobile.module.login.activity.UniversitySelectedLoginActivity
import th.ac.pelnevex.mobile.main.MainScreenDriver
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.server.BackendServer
import th.ac.pelnevex.mobile.server.LoginEndpoints
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.login.OAuthPage.signIn
import th.ac.pelnevex.mobile.login.OAuthPage.webView
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/**
 * Logging in from the login screen through the university's sign-in page (the backend
 * stand-in), and the results the login screen shows when the server refuses.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.started()
        // Remote config IS_ALLOW_ROOT: a device RootBeer finds rooted may still log in, after a warning.
        AppSettings.getInstance().isAllowRoot = true
        // The push token the app took from Firebase when it started; the login sends it.
        AppSettings.getInstance().fcmToken = FirebaseInstanceId.getInstance().getToken()
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    fun aVisitorLogsInFromTheDrawer() {
        val d = MainScreenDriver().open()
        // This host has an su binary, so RootBeer finds it rooted: the remote config here lets a
        // rooted device log in after a warning.
        AppSettings.getInstance().isAllowRoot = true
        d.tapId(R.id.imv_avatar_profile).tap("Log in")
        assertTrue(d.activity.supportFragmentManager.findFragmentByTag("LoginUniversityFragment") != null)
        d.tapId(R.id.rl_login_with_university)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        d.runner.settle()
        returnToApp(d.runner, signIn(d.runner, "somchai.j", "student-pass"))

        val session = server.state.sessions.single()
        assertTrue(d.runner.current is UniversityMainActivity)
        assertTrue(AppSettings.getInstance().isLoggedIn)
        assertEquals("Bearer ${session.accessToken}", AppSettings.getInstance().accessToken)
        assertEquals("Somchai", UniversityRealmUtils.getInstance().getUserProfile()?.firstNameEn)
        d.tapId(R.id.imv_avatar_profile)
        assertEquals("Log out", d.activity.findViewById<TextView>(R.id.tv_menu_logout).text.toString())
        assertEquals(View.VISIBLE, d.activity.findViewById<View>(R.id.rl_edit_profile).visibility)
    }

    @Test
    fun aCodeTheServerNeverIssuedIsUnauthorized() {
        val runner = openSignInPage()
        returnToApp(runner, "${LoginEndpoints.REDIRECT_URI}?code=forged")
        assertWarning(runner, R.string.error_message_un_authorization)
    }

    @Test
    fun aUserNoLongerKnownIsInvalid() {
        val runner = openSignInPage()
        val redirect = signIn(runner, "somchai.j", "student-pass")
        server.state.users.remove(server.state.user("b6010500001"))
        returnToApp(runner, redirect)
        assertWarning(runner, R.string.error_message_invaild_user)
    }

    @Test
    fun anExpiredCodeEndsAsAServerError() {
        val runner = openSignInPage()
        val redirect = signIn(runner, "somchai.j", "student-pass")
        server.state.obj("oauthCodes").entrySet().forEach { it.value.asJsonObject.addProperty("issuedAt", 0L) }
        returnToApp(runner, redirect)
        assertWarning(runner, R.string.error_internal_server_error)
    }

    /** The login screen, then its "Log in" button: the OAuth screen loads the sign-in page. */
    private fun openSignInPage(): AppRunner {
        val runner = AppRunner()
        runner.start(Intent(RuntimeEnvironment.getApplication(), UniversitySelectedLoginActivity::class.java))
        runner.current.findViewById<View>(R.id.rl_login_with_university).performClick()
        runner.settle()
        // RootBeer finds this host rooted when it has an su binary: the app warns first.
        (ShadowDialog.getLatestDialog() as? MaterialDialog)?.getActionButton(DialogAction.POSITIVE)?.performClick()
        runner.settle()
        assertTrue(runner.current is UniversityLoginOAuthActivity)
        return runner
    }

    /** The WebView is sent to [redirect]; the app exchanges the code and closes the OAuth screen. */
    private fun returnToApp(runner: AppRunner, redirect: String) {
        val webView = webView(runner)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))
        repeat(20) { if (runner.current is UniversityLoginOAuthActivity) runner.settle() }
    }

    private fun assertWarning(runner: AppRunner, message: Int) {
        assertTrue(runner.current is UniversitySelectedLoginActivity && !runner.current.isFinishing)
        assertEquals(runner.current.getString(message), runner.current.findViewById<TextView>(R.id.tv_warning).text.toString())
    }
}
