package th.ac.pelnevex.mobile.deals

import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.deals.activity.AffiliateLinkActivity
import th.ac.pelnevex.mobile.module.deals.activity.AffiliateLinkDetailActivity

/** Partner privileges: a web page with the student code, a partner app (or its store page), a custom web page. */
@RunWith(RobolectricTestRunner::class)
class PartnersJobTest {

    private fun DealsDriver.shownUrl(): String? =
            shadowOf((d.runner.current as AffiliateLinkDetailActivity).findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun eachKindOfPartnerOpens() {
        // From the app's start to the deals landing, then its "Partner privileges" box.
        val deals = DealsDriver().toLanding()
        // The partners box is the landing's third row, below the banners.
        deals.d.runner.current.findViewById<RecyclerView>(R.id.rvDeal).scrollToPosition(2)
        deals.d.runner.settle()
        val d = deals.d.tap("Partner privileges").waitFor("Campus Bookstore")
        assertEquals(AffiliateLinkActivity::class.java, d.runner.current.javaClass)

        d.tap("Campus Bookstore")
        assertEquals("http://127.0.0.1:18080/deal/partner/bookstore?student=b6010500001", deals.shownUrl())
        d.runner.current.onBackPressed()
        d.runner.settle()

        d.tap("Ride Share")
        assertEquals("https://play.google.com/store/apps/details?id=com.example.rideshare", d.runner.outside.last().dataString)

        d.tap("Travel Club")
        val url = deals.shownUrl()!!
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/deal/partner/travel?ticket="))
        // The server made that ticket for this user.
        assertEquals("b6010500001", deals.server.state.obj("dealAffiliateTickets").get(url.substringAfter("ticket=")).asString)
    }
}
