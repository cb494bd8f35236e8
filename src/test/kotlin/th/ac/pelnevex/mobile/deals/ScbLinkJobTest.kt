package th.ac.pelnevex.mobile.deals

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import th.ac.pelnevex.mobile.module.deals.activity.SCBRegisterAuthenActivity
import th.ac.pelnevex.mobile.server.DealEndpoints
import th.ac.pelnevex.mobile.utils.AppSettings

/**
 * The SCB Easy link, from the bank's side: the SCB Easy app hands the user back by the app's deep link with a
 * code; the code becomes a token and the deals account is linked (welcome points). The start of
 * the link (the authorize call and the bank app's deep link) is in the onboarding test.
 */
@RunWith(RobolectricTestRunner::class)
class ScbLinkJobTest {

    private fun backFromTheBank(deals: DealsDriver, code: String) {
        val settings = AppSettings.getInstance()
        // As the deals initial data leaves them.
        settings.scbApiKey = DealEndpoints.SCB_API_KEY
        settings.scbApiSecret = DealEndpoints.SCB_API_SECRET
        deals.d.runner.start(Intent(Intent.ACTION_VIEW, Uri.parse("${DealEndpoints.APP_REDIRECT}?code=$code")))
    }

    @Test
    fun theCodeFromTheBankLinksTheAccount() {
        val deals = DealsDriver().dealLogin()
        // The bank app was given this code by the authorize call.
        deals.server.state.obj("scbCodes").addProperty("c0de1234", "EN")
        backFromTheBank(deals, "c0de1234")

        assertTrue(deals.d.runner.current is SCBRegisterAuthenActivity)
        assertTrue(deals.d.runner.current.isFinishing)
        assertTrue(deals.record().get("scbLinked").asBoolean)
        assertEquals(350 + DealEndpoints.WELCOME_POINTS, deals.points())
        assertTrue(AppSettings.getInstance().loginEasyFlag)
        assertEquals(450, AppSettings.getInstance().points)
    }

    @Test
    fun aCodeTheBankDidNotIssueLinksNothing() {
        val deals = DealsDriver().dealLogin()
        backFromTheBank(deals, "forged")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Invalid authorization code", shadowOf(dialog).message.toString())
        assertFalse(deals.record().has("scbLinked"))
    }
}
