/*
 * Launches the app from its launcher activity against BackendServer and checks which screen the
 * start lands on and what it hands over. Each test begins with cleared AppSettings and a fresh
 * default Realm. It then writes into AppSettings the session its case needs, such as tokens from
 * the server or a token the server never issued. AppRunner().launch() returns the screen the start
 * ended on.
 */
package th.ac.pelnevex.mobile.splash

import android.webkit.WebView
import com.google.gson.Gson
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
import th.ac.pelnevex.mobile.httpmanager.response.ListMainMenuData
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.terms.TermFristLoginActivity
import th.ac.pelnevex.mobile.server.BackendServer
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/** The app's start, from the launcher activity to the terms screen or the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * AppSettings and UniversityRealmUtils outlive the test's application (whose onTerminate closed
     * the Realm); each test starts as a fresh install in a fresh process.
     */
    @Before
    fun freshInstall() {
        AppSettings.getInstance().clearSettings()
        UniversityRealmUtils.getInstance().realm = Realm.getDefaultInstance()
    }

    /** Signs [userId] in on the server and stores the session as the app keeps it after log-in. */
    private fun signIn(server: BackendServer, userId: String) {
        // !! fails at once if the server's state has no such user.
        val session = server.state.signIn(server.state.user(userId)!!)
        AppSettings.getInstance().apply {
            isLoggedIn = true
            this.userId = userId
            userType = session.user.get("userType").asString
            userToken = session.refreshToken
            // The access token is stored with a "Bearer " prefix, while the refresh token is
            // stored bare.
            accessToken = "Bearer ${session.accessToken}"
        }
    }

    /**
     * The terms with the highest versionNo; !! fails if the server holds none.
     */
    private fun currentTerms(server: BackendServer) =
        server.state.array("terms").map { it.asJsonObject }.maxByOrNull { it.get("versionNo").asInt }!!

    @Test
    fun visitorLandsOnTheServersTerms() {
        val server = BackendServer.started()

        val screen = AppRunner().launch()

        assertEquals(TermFristLoginActivity::class.java, screen.javaClass)
        // Reads the HTML last given to the WebView's loadDataWithBaseURL.
        val shown = shadowOf(screen.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data
        // A visitor is shown the Thai text of the newest terms.
        assertEquals(currentTerms(server).get("termAndConditionTh").asString, shown)
    }

    @Test
    fun signedInUserLandsOnMainWithTheMembersBroadcasts() {
        val server = BackendServer.started()
        signIn(server, "b6010500001")

        val screen = AppRunner().launch()

        assertEquals(UniversityMainActivity::class.java, screen.javaClass)
        // Defaults to true, so a missing extra fails the check as well as a true one.
        assertFalse(screen.intent.getBooleanExtra("isExpired", true))
        val broadcasts = screen.intent.getParcelableExtra<BoardcastsResponse>("dataBoardcast")!!.data.broadcasts
        // The ended broadcast is left out; the members-only one is in.
        assertEquals(listOf("Welcome to the new semester", "Campus bus timetable", "Exam seats are out"), broadcasts.map { it.titleEN })
    }

    @Test
    fun userWhoAcceptedOlderTermsIsShownTheCurrentOnes() {
        val server = BackendServer.started()
        // This user's accepted terms are older than the current version, so the terms screen is
        // shown again.
        signIn(server, "s0000123")

        val screen = AppRunner().launch()

        assertEquals(TermFristLoginActivity::class.java, screen.javaClass)
    }

    @Test
    fun signedInUserWithNoSessionLeftGoesStraightToMain() {
        BackendServer.started()
        // Logged in but with no tokens stored, so the start has no session to refresh.
        AppSettings.getInstance().isLoggedIn = true

        val screen = AppRunner().launch()

        assertEquals(UniversityMainActivity::class.java, screen.javaClass)
        assertFalse(screen.intent.getBooleanExtra("isExpired", true))
    }

    @Test
    fun refusedRefreshTokenEndsTheSessionOnMain() {
        BackendServer.started()
        AppSettings.getInstance().apply {
            isLoggedIn = true
            // A refresh token the server does not know: the start ends the session and marks the
            // main screen as expired.
            userToken = "a-token-the-server-never-gave"
        }

        val screen = AppRunner().launch()

        assertEquals(UniversityMainActivity::class.java, screen.javaClass)
        assertTrue(screen.intent.getBooleanExtra("isExpired", false))
        assertFalse(AppSettings.getInstance().isLoggedIn)
    }

    @Test
    fun storedMenuKeepsOnlyTilesTheServerStillOffers() {
        val server = BackendServer.started()
        val tiles = server.state.array("tiles").map { Gson().fromJson(it, MenuData::class.java) }
        // The directory tile is stored under an outdated name, to see whose name the merge keeps.
        val directory = tiles.first { it.id == 4 }.copy(nameEn = "Old name")
        // A tile picked from the server's list by order 0, which the merge below drops.
        val withdrawn = tiles.first { it.order == 0 }
        AppSettings.getInstance().customMenuJson = Gson().toJson(ListMainMenuData(arrayListOf(directory, withdrawn)))

        AppRunner().launch()

        val merged = Gson().fromJson(AppSettings.getInstance().customMenuJson, ListMainMenuData::class.java).menus
        // Only the directory tile survives, and it carries the server's name rather than the
        // stored one.
        assertEquals(listOf(4), merged.map { it.id })
        assertEquals("Directory", merged[0].nameEn)
    }
}
