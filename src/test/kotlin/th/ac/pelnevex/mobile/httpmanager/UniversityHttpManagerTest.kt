/*
 * Calls UniversityHttpManager's real login and deal APIs against the local BackendServer through
 * Rx test observers, then passes the errors they produce to handleError on a real
 * UniversitySettingActivity. setUp sets the application context and Realm and starts the server
 * before any test touches the manager. The cases are an expired session, which shows a dialog and
 * signs out on confirm; a deal request that must carry no X-Authorization header; a failure with
 * another result code, which shows no dialog; and no network, which gives an
 * UnknownResponseException and the no-internet dialog.
 */
package th.ac.pelnevex.mobile.httpmanager

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.messaging.FirebaseMessaging
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.exception.UnknownResponseException
import th.ac.pelnevex.mobile.module.setting.activity.UniversitySettingActivity
import th.ac.pelnevex.mobile.server.BackendServer
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor

/** The interceptor's status check and handleError, through the real manager against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UniversityHttpManagerTest {

    /**
     * Robolectric's application context, shared by setUp and the connectivity test.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ApplicationContextor.getInstance().context = context
        Realm.init(context)
        BackendServer.started()
    }

    /**
     * Sends the deconsent inquiry with [token] as its first and last argument, blocks until the
     * stream ends, and returns its first error, or null when there is none.
     */
    private fun deconsent(token: String): Throwable? =
        UniversityHttpManager.getInstance().loginApi
            .inquiryDeconsentApplication(token, "device-1", "app", "func", "now", token)
            .test().apply { awaitTerminalEvent() }.errors().firstOrNull()

    @Test
    fun expiredSessionAsksToLogInAgainAndSignsOutOnConfirm() {
        // A stored token and a logged-in flag, so that the sign-out on confirm can be seen to
        // clear both.
        AppSettings.getInstance().setAuthToken("stale")
        AppSettings.getInstance().setLoggedIn(true)
        // The server answers "Bearer stale" with an error that reaches the caller as a
        // ResponseErrorException with isResultCode42202 set.
        val error = deconsent("Bearer stale")
        assertTrue(error is ResponseErrorException && error.isResultCode42202)

        val activity = Robolectric.buildActivity(UniversitySettingActivity::class.java).setup().get()
        // handleError only shows a MaterialDialog here; nothing is cleared until the user
        // confirms, so isLoggedIn is still true.
        UniversityHttpManager.getInstance().handleError(error!!, activity, true)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        assertTrue(AppSettings.getInstance().isLoggedIn)

        // Pressing the positive button and idling the main looper runs the sign-out: the token is
        // emptied, the user is logged out, the "All" topic is subscribed, and the activity gets
        // result code 8392 and finishes.
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", AppSettings.getInstance().authToken)
        assertFalse(AppSettings.getInstance().isLoggedIn)
        assertTrue("All" in FirebaseMessaging.getInstance().topics)
        assertEquals(8392, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theSessionTokenGoesToTheUniversitysServersOnly() {
        AppSettings.getInstance().setAuthToken("session-1")
        val seen = ArrayList<String?>()
        // Registers the deal starter list route so that it records each call's X-Authorization
        // header and replies ok.
        BackendServer.started().route("GET", "/deal/service/api/deal/starterList") { call ->
            seen.add(call.header("X-Authorization"))
            BackendServer.ok()
        }
        UniversityHttpManager.getInstance().dealApi.getDealStarterList("app", "Bearer x", "TH", "ALL")
            .test().awaitTerminalEvent()
        // A session token is stored and "Bearer x" is passed, yet the one request must reach the
        // server with no X-Authorization header, hence a list holding a single null.
        assertEquals(listOf<String?>(null), seen)
    }

    @Test
    fun otherFailuresAreThrownWithTheirResultCodeAndShowNoDialog() {
        // This call is expected to fail with result code 40001, a ResponseErrorException that is
        // not the expired-session kind.
        val error = UniversityHttpManager.getInstance().loginApi
            .inquiryDeconsentApplication("Bearer x", "", "app", "func", "now", "x")
            .test().apply { awaitTerminalEvent() }.errors().first() as ResponseErrorException
        assertEquals("40001", error.response?.resultCode)
        assertFalse(error.isResultCode42202)

        val activity = Robolectric.buildActivity(UniversitySettingActivity::class.java).setup().get()
        val before = ShadowDialog.getLatestDialog()
        UniversityHttpManager.getInstance().handleError(error, activity, true)
        // Comparing the latest dialog by identity before and after shows that handleError opened
        // no new dialog for this code, and the activity keeps running.
        assertTrue(ShadowDialog.getLatestDialog() === before)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun noNetworkFailsBeforeSendingAndShowsTheNoInternetDialog() {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the call fails with UnknownResponseException instead of a server
        // result code.
        shadowOf(manager).setActiveNetworkInfo(null)
        val error = deconsent("Bearer x")
        assertTrue(error is UnknownResponseException)

        val activity: Activity = Robolectric.buildActivity(UniversitySettingActivity::class.java).setup().get()
        // The no-internet MaterialDialog appears only after the main looper idles, and the
        // activity stays open.
        UniversityHttpManager.getInstance().handleError(error!!, activity as th.ac.pelnevex.mobile.base.BaseActivity, false)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(th.ac.pelnevex.mobile.R.string.common_string_no_internet), dialog.contentView?.text.toString())
        assertFalse(activity.isFinishing)
    }
}
