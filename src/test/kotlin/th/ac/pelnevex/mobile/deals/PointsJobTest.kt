package th.ac.pelnevex.mobile.deals

import android.support.design.widget.TabLayout
import android.webkit.WebView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.calendar.pressBack
import th.ac.pelnevex.mobile.module.deals.activity.EarnAndBurnActivity
import th.ac.pelnevex.mobile.module.deals.activity.PointRuleWebViewActivity

/** Points with the SCB Easy name, the points expiring, earn and burn tabs, the point rules. */
@RunWith(RobolectricTestRunner::class)
class PointsJobTest {

    @Test
    fun theUserSeesEarnedAndSpentPointsAndTheRules() {
        val deals = DealsDriver()
        deals.record().addProperty("scbLinked", true)
        deals.record().addProperty("welcomeShown", true)
        // A reward (deal 1, Free Coffee, 50 points) redeemed earlier, as the server stores a redemption.
        deals.server.state.array("dealRedemptions").add(JsonObject().apply {
            addProperty("userRedeemDealId", 1001); addProperty("dealId", 1)
            addProperty("userId", deals.userId); addProperty("redeemDtm", System.currentTimeMillis().toString())
        })
        // From the app's start to the deals landing, then the points box.
        val d = deals.toLanding().d.tap("Your points")
        assertEquals(EarnAndBurnActivity::class.java, d.runner.current.javaClass)
        d.waitFor("Somchai Jaidee").waitFor("Opening points")
        assertTrue(d.texts().containsAll(listOf("Link as", "+350", "350")))
        assertTrue(d.texts().any { it.startsWith("Points expiring on") })

        d.runner.current.findViewById<TabLayout>(R.id.earnAndBurnSelector).getTabAt(1)!!.select()
        d.waitFor("Free Coffee")
        assertTrue("-50" in d.texts())

        d.tap("Info")
        val rules = d.runner.current as PointRuleWebViewActivity
        assertEquals("http://127.0.0.1:18080/deal/pointCondition.html",
                shadowOf(rules.findViewById<WebView>(R.id.pointRuleWebView)).lastLoadedUrl)

        // Once the deals session has ended the rules can't be fetched, and the user is told so.
        d.pressBack()
        deals.server.state.sessions.clear()
        listOf("dealTokens", "dealDevices").map { deals.server.state.obj(it) }.forEach { it.keySet().toList().forEach(it::remove) }
        d.tap("Info")
        assertEquals("Sorry", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
    }
}
