package th.ac.pelnevex.mobile.deals

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.deals.activity.HistoryActivity

/** The user's deals in two tabs: still to use, and expired. */
@RunWith(RobolectricTestRunner::class)
class HistoryJobTest {

    @Test
    fun redemptionsAreSplitIntoYourDealsAndExpired() {
        val deals = DealsDriver()
        val now = System.currentTimeMillis()
        // As the server stores redemptions: a reward not used yet, a privilege whose code is still valid, one whose code expired.
        listOf(Triple(1001, 1, null), Triple(1002, 9, now + 600_000), Triple(1003, 10, now - 600_000)).forEach { (id, deal, expire) ->
            deals.server.state.array("dealRedemptions").add(JsonObject().apply {
                addProperty("userRedeemDealId", id); addProperty("dealId", deal); addProperty("userId", deals.userId)
                addProperty("redeemDtm", (now - 3_600_000).toString()); expire?.let { addProperty("expireDtm", it.toString()) }
            })
        }
        // From the app's start to the deals landing, then the toolbar's "History".
        val d = deals.toLanding().d.tap("History")
        assertEquals(HistoryActivity::class.java, d.runner.current.javaClass)
        val list = { d.runner.current.findViewById<RecyclerView>(R.id.rvHistory) }
        assertEquals(2, list().adapter!!.itemCount)

        d.runner.current.findViewById<TabLayout>(R.id.tabHistory).getTabAt(1)!!.select()
        d.runner.settle()
        assertEquals(1, list().adapter!!.itemCount)
    }
}
