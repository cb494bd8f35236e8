package th.ac.pelnevex.mobile.main

import android.app.Application
import android.content.Intent
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.webview.UniversityWebViewActivity
import th.ac.pelnevex.mobile.module.webview.UniversityWebViewMyDealActivity
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.utils.ApplicationContextor

/** J11: the web pages as the home screen opens them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebPagesJobTest {

    @Test
    fun ssoPageCarriesItsTokenAndMyDealPageCloses() {
        val app = RuntimeEnvironment.getApplication()
        ApplicationContextor.getInstance().context = app
        val runner = AppRunner()
        runner.start(Intent(app, UniversityWebViewActivity::class.java)
                .putExtra("menu_title", "e-Learning")
                .putExtra("University_URL", "http://127.0.0.1:18080/login/elearning")
                .putExtra("WEBVIEW_FROM", "BUNDLE_WEBVIEW_SSO")
                .putExtra("Authorization", "token-1"))
        assertTrue(runner.visibleTexts().contains("e-Learning"))
        val web = shadowOf(runner.current.findViewById<WebView>(R.id.university_fanster_view))
        assertEquals("http://127.0.0.1:18080/login/elearning", web.lastLoadedUrl)
        assertEquals("token-1", web.lastAdditionalHttpHeaders["Authorization"])

        val myDeal = runner.start(Intent(app, UniversityWebViewMyDealActivity::class.java)
                .putExtra("menu_title", "My Deals")
                .putExtra("University_URL", "http://127.0.0.1:18080/deal/mydeal"))
        assertEquals("http://127.0.0.1:18080/deal/mydeal",
                shadowOf(myDeal.findViewById<WebView>(R.id.university_fanster_view)).lastLoadedUrl)
        myDeal.onOptionsItemSelected(RoboMenuItem(R.id.item_menu_close))
        assertTrue(myDeal.isFinishing)
    }
}
