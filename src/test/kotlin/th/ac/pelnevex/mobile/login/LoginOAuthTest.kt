/*
 * Starts UniversityLoginOAuthActivity directly, lets OAuthPage sign in on the server's sign-in
 * form, then hands a redirect URL to the WebView's client and reads the RESULT_TYPE extra that the
 * activity finishes with. Each failure case reaches one result type either by changing server
 * state between sign-in and redirect or by forging the redirect. setUp prepares Realm, the
 * application context and the Firebase token before any screen starts, since the login sends that
 * token.
 */
package th.ac.pelnevex.mobile.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.google.firebase.iid.FirebaseInstanceId
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.login.activity.UniversityLoginOAuthActivity
import th.ac.pelnevex.mobile.server.BackendServer
import th.ac.pelnevex.mobile.server.LoginEndpoints
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.login.OAuthPage.signIn
import th.ac.pelnevex.mobile.login.OAuthPage.webView
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import java.net.URL

/**
 * The OAuth login screen that LoginUniversityFragment starts, through the university's sign-in
 * page (the backend stand-in), and the result types it hands back: 1 logged in, 2 unauthorized,
 * 3 invalid user, 4 server error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginOAuthTest {

    /**
     * A fresh server from setUp; the tests read and edit its sessions, users and OAuth codes to
     * steer the code exchange.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        Realm.init(app)
        ApplicationContextor.getInstance().context = app
        server = BackendServer.started()
        // The push token the app took from Firebase when it started; the login sends it.
        AppSettings.getInstance().fcmToken = FirebaseInstanceId.getInstance().getToken()
    }

    @Test
    fun logInWithTheUniversityAccount() {
        val runner = openSignInPage()
        // A successful exchange gives type 1, and then the server holds one session whose tokens
        // the app stored.
        assertEquals(1, returnToApp(runner, signIn(runner, "somchai.j", "student-pass")))

        // single() fails when there is no session or more than one.
        val session = server.state.sessions.single()
        val settings = AppSettings.getInstance()
        assertEquals("Bearer ${session.accessToken}", settings.accessToken)
        assertEquals(session.refreshToken, settings.userToken)
        assertEquals("somchai.j", settings.profile)
        assertEquals("Somchai", UniversityRealmUtils.getInstance().getUserProfile()?.firstNameEn)
    }

    @Test
    fun aCodeTheServerNeverIssuedIsUnauthorized() {
        val runner = openSignInPage()
        // A code the server never issued gives type 2, and no session is created.
        assertEquals(2, returnToApp(runner, "${LoginEndpoints.REDIRECT_URI}?code=forged"))
        assertTrue(server.state.sessions.isEmpty())
    }

    @Test
    fun aUserNoLongerKnownIsInvalid() {
        val runner = openSignInPage()
        val redirect = signIn(runner, "somchai.j", "student-pass")
        // Removing the user after sign-in but before the redirect keeps the code valid while its
        // user is gone, which gives type 3.
        server.state.users.remove(server.state.user("b6010500001"))
        assertEquals(3, returnToApp(runner, redirect))
    }

    @Test
    fun anExpiredCodeEndsAsAServerError() {
        val runner = openSignInPage()
        val redirect = signIn(runner, "somchai.j", "student-pass")
        // Setting issuedAt to 0 on every issued code is expected to make the server refuse it, and
        // the app then reports type 4.
        server.state.obj("oauthCodes").entrySet().forEach { it.value.asJsonObject.addProperty("issuedAt", 0L) }
        assertEquals(4, returnToApp(runner, redirect))
    }

    @Test
    fun cancellingOnTheSignInPageSetsNoResult() {
        val runner = openSignInPage()
        // An error redirect carries no code; the activity still finishes, but its result stays
        // RESULT_CANCELED.
        returnToApp(runner, "${LoginEndpoints.REDIRECT_URI}?error=access_denied")
        assertEquals(Activity.RESULT_CANCELED, shadowOf(runner.current).resultCode)
    }

    /** The OAuth screen loads the authorization request in its WebView. */
    private fun openSignInPage(): AppRunner {
        val runner = AppRunner()
        runner.start(Intent(RuntimeEnvironment.getApplication(), UniversityLoginOAuthActivity::class.java))
        // Fetches the URL the WebView last loaded and checks that it serves the sign-in form,
        // which shows the authorization request reached the server.
        assertTrue(URL(shadowOf(webView(runner)).lastLoadedUrl).readText().contains("<form method=\"post\""))
        return runner
    }

    /** The WebView is sent to [redirect]; returns the result type the screen finishes with. */
    private fun returnToApp(runner: AppRunner, redirect: String): Int? {
        val webView = webView(runner)
        // The client must take over the redirect (true), since that is what starts the code
        // exchange.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))
        // Settles up to twenty rounds, stopping once the activity is finishing.
        repeat(20) { if (!runner.current.isFinishing) runner.settle() }
        assertTrue(runner.current.isFinishing)
        // Returns -1 when the extra is missing, and null when no result intent was set.
        return shadowOf(runner.current).resultIntent?.getIntExtra("RESULT_TYPE", -1)
    }

}
