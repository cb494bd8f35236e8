/*
 * Starts each test as a fresh install, launches the app through AppRunner with BackendServer
 * running, and works the terms screen the app lands on. Ticking the checkbox gates the accept
 * button. Accepting leads to the main screen with the broadcasts passed along in its intent. The
 * privacy link shows the policy text of the newest terms entry the server holds.
 */
package th.ac.pelnevex.mobile.terms

import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.terms.PrivacyFirstLoginActivity
import th.ac.pelnevex.mobile.server.BackendServer
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/** The first-run terms screen, reached from the app's start. */
@RunWith(RobolectricTestRunner::class)
class FirstRunTermsTest {

    /**
     * AppSettings and UniversityRealmUtils outlive the test's application (whose onTerminate closed
     * the Realm); each test starts as a fresh install in a fresh process.
     */
    @Before
    fun freshInstall() {
        AppSettings.getInstance().clearSettings()
        UniversityRealmUtils.getInstance().realm = Realm.getDefaultInstance()
    }

    @Test
    fun acceptingTheTermsOpensMain() {
        // Started before the runner, so the calls the app makes while settling get answers.
        BackendServer.started()
        val runner = AppRunner()
        val terms = runner.launch()
        val accept = terms.findViewById<Button>(R.id.btn_accept_terms)
        assertFalse(accept.isEnabled)

        terms.findViewById<CheckBox>(R.id.cb_accept_term).performClick()
        assertTrue(accept.isEnabled)
        accept.performClick()
        // settle follows each activity the app starts and waits out pending RxJava work until
        // things stay quiet, so current is the screen the app ends on.
        runner.settle()

        assertEquals(UniversityMainActivity::class.java, runner.current.javaClass)
        assertTrue(AppSettings.getInstance().isTermAccepted)
        // The main screen receives the broadcasts in its intent's "dataBoardcast" extra, and this
        // test expects exactly two of them.
        val broadcasts = runner.current.intent.getParcelableExtra<BoardcastsResponse>("dataBoardcast")!!
        assertEquals(2, broadcasts.data.broadcasts.size)
    }

    @Test
    fun untickingTheBoxDisablesAcceptAgain() {
        BackendServer.started()
        val terms = AppRunner().launch()
        val box = terms.findViewById<CheckBox>(R.id.cb_accept_term)

        box.performClick()
        // A second click unticks the box, and the accept button must then be disabled again.
        box.performClick()

        assertFalse(terms.findViewById<Button>(R.id.btn_accept_terms).isEnabled)
    }

    @Test
    fun privacyLinkShowsTheServersPolicy() {
        val server = BackendServer.started()
        val runner = AppRunner()
        runner.launch().findViewById<android.view.View>(R.id.tv_terms_conditions).performClick()
        runner.settle()

        assertEquals(PrivacyFirstLoginActivity::class.java, runner.current.javaClass)
        // The expected policy is the entry in the server's "terms" array with the highest
        // versionNo; the !! fails the test if the array is empty.
        val policy = server.state.array("terms").map { it.asJsonObject }.maxByOrNull { it.get("versionNo").asInt }!!
        // The WebView is checked through its Robolectric shadow, by the data last passed to
        // loadDataWithBaseURL.
        val shown = shadowOf(runner.current.findViewById<WebView>(R.id.webview_policy)).lastLoadDataWithBaseURL.data
        assertEquals(policy.get("privacyPolicyTh").asString, shown)
    }
}
