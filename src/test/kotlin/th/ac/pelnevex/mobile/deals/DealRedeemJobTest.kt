/*
 * Robolectric tests of a deal's detail screen and its redeem flow, checked against the test
 * server's points, redemptions and deal counters. Each test builds a fresh TileDriver, and each
 * pass of the loop in the last test builds another one. openDetail signs a user in, or none for a
 * visitor, and then starts DealDetailActivity for one deal id. confirm presses the positive button
 * of the newest dialog. After that, a test reads the dialog's result text or the screen the flow
 * moved to.
 */
package th.ac.pelnevex.mobile.deals

import android.app.AlertDialog
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.deals.activity.DealDetailActivity
import th.ac.pelnevex.mobile.module.deals.activity.DealRedeemActivity
import th.ac.pelnevex.mobile.utils.AppSettings

/** A deal's detail, redeeming a reward with points and a privilege, and the redeem rules. */
@RunWith(RobolectricTestRunner::class)
class DealRedeemJobTest {

    /** Signs [userId] in to the deals (null: a visitor) and opens the detail of deal [dealId]. */
    private fun openDetail(userId: String?, dealId: Int): TileDriver {
        val d = TileDriver().signIn(userId)
        // A visitor has no session, so the token becomes an empty string.
        AppSettings.getInstance().token = d.session?.accessToken ?: ""
        d.runner.start(Intent(RuntimeEnvironment.getApplication(), DealDetailActivity::class.java).putExtra("dealId", dealId))
        return d
    }

    private fun confirm(d: TileDriver) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        d.runner.settle()
    }

    /**
     * Reads the student's balance from the server, not from the screen.
     */
    private fun points(d: TileDriver) = d.server.state.obj("dealPoints").get("b6010500001").asInt

    @Test
    fun aStudentRedeemsARewardWithPointsAndUsesIt() {
        // From the app's start to the deals landing, the rewards' "See all", then the deal's row.
        val d = DealsDriver().toLanding().d.tap("See all").tap("Campus Cafe: Free Coffee")
        assertEquals(DealDetailActivity::class.java, d.runner.current.javaClass)
        d.waitFor("Free Coffee").tap("Redeem")
        confirm(d)
        // The seed balance is 350 and Free Coffee costs 50, so 350 − 50 = 300.
        assertEquals(300, points(d))
        // After confirming, the newest dialog is the result dialog, which replaces the
        // confirmation.
        assertEquals("Redemption Success", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.unDealRedeemStatusTV).text)

        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnUseNow).performClick()
        d.runner.settle()
        assertEquals(DealRedeemActivity::class.java, d.runner.current.javaClass)
        // Only one redemption exists at this point, so index 0 is the one just made. The screen
        // must show its code.
        val code = d.server.state.array("dealRedemptions")[0].asJsonObject.get("redeemCode").asString
        d.waitFor(code)
        assertTrue("Campus Cafe" in d.texts())
    }

    @Test
    fun aPrivilegeIsRedeemedWithoutPoints() {
        val d = openDetail("b6010500001", 12).waitFor("Museum Free Entry").tap("Redeem")
        confirm(d)
        assertEquals(DealRedeemActivity::class.java, d.runner.current.javaClass)
        // A privilege costs nothing, so the balance stays at the seed value of 350.
        assertEquals(350, points(d))
        // Index 11 holds deal 12, so the deals array is taken to be ordered by id starting at 1.
        // The redeemed count goes from 0 to 1.
        assertEquals(1, d.server.state.array("deals")[11].asJsonObject.get("redeemed").asInt)
    }

    @Test
    fun rewardsThatCannotBeRedeemedSayWhy() {
        // Each pair holds a deal id and the reason its detail must show. A new driver is built for
        // each pair.
        for ((id, reason) in listOf(8 to "Not enough points", 4 to "This deal has expired", 2 to "Fully redeemed")) {
            val d = openDetail("b6010500001", id).waitFor(reason)
            assertFalse(d.runner.current.findViewById<android.view.View>(R.id.btnRedeem).isEnabled)
        }
        // A visitor is refused before any points rule applies, even for deal 1, which the student
        // redeems successfully in the first test.
        val visitor = openDetail(null, 1).waitFor("Please log in to redeem")
        assertFalse(visitor.runner.current.findViewById<android.view.View>(R.id.btnRedeem).isEnabled)
    }
}
