package th.ac.pelnevex.mobile.main

import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.webview.UniversityWebViewActivity
import th.ac.pelnevex.mobile.module.webview.UniversityWebViewMyDealActivity

/** The web pages as the home screen opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class WebPagesJobTest {

    @Test
    fun ssoPageCarriesItsTokenAndMyDealPageCloses() {
        // The SSO tile: its page loads with the token the server gave out; back returns home.
        val d = TileDriver().signIn("b6010500001").fromHome("e-Learning")
        val sso = d.runner.current
        assertEquals(UniversityWebViewActivity::class.java, sso.javaClass)
        assertTrue(d.texts().contains("e-Learning"))
        val web = shadowOf(sso.findViewById<WebView>(R.id.university_fanster_view))
        assertEquals("http://127.0.0.1:18080/login/elearning", web.lastLoadedUrl)
        val token = d.server.state.array("sso_tokens").last().asJsonObject.get("token").asString
        assertEquals(token, web.lastAdditionalHttpHeaders["Authorization"])
        sso.onBackPressed()
        d.runner.settle(rounds = 4)

        // The My Deal tile (terms already settled with a stored profile): its page, closed from its menu.
        d.tapTile("My Deals")
        val myDeal = d.runner.current
        assertEquals(UniversityWebViewMyDealActivity::class.java, myDeal.javaClass)
        assertTrue(shadowOf(myDeal.findViewById<WebView>(R.id.university_fanster_view)).lastLoadedUrl
                .endsWith("SWU_" + BaseActivity.digest("b6010500001", "SHA-256")))
        myDeal.onOptionsItemSelected(RoboMenuItem(R.id.item_menu_close))
        d.runner.settle(rounds = 4)
        assertTrue(d.runner.current is UniversityMainActivity)
    }
}
