package th.ac.pelnevex.mobile.deals

import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.CheckBox
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.deals.activity.LandingPageActivity
import th.ac.pelnevex.mobile.module.deals.activity.OnBoardActivity
import th.ac.pelnevex.mobile.server.DealEndpoints
import th.ac.pelnevex.mobile.utils.AppSettings

/** The deals login, terms, onboarding and "never show again", and the start of the SCB Easy link. */
@RunWith(RobolectricTestRunner::class)
class OnBoardJobTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun open(deals: DealsDriver) {
        deals.phone()
        AppSettings.getInstance().xAuthorization = DealEndpoints.APP_API_KEY
        deals.d.runner.start(Intent(app, OnBoardActivity::class.java))
    }

    @Test
    fun aNewUserAcceptsTheTermsAndLandsOnTheDeals() {
        // From the app's start: the home screen's Privileges tile opens the deals onboarding.
        val deals = DealsDriver().fromHome()
        // The deals terms, in their dialog.
        val terms = ShadowDialog.getLatestDialog()
        assertEquals("Terms and Conditions", terms.findViewById<TextView>(R.id.termDealTitle).text.toString())
        terms.findViewById<CheckBox>(R.id.cbAgreeFirst).performClick()
        terms.findViewById<TextView>(R.id.acceptDealTermBtn).performClick()
        deals.d.runner.settle()

        assertTrue(deals.d.runner.current is LandingPageActivity)
        deals.d.waitFor("Rewards")
        assertTrue(deals.record().get("termsAccepted").asBoolean)
        assertEquals(350, AppSettings.getInstance().points)
    }

    @Test
    fun neverShowAgainIsKept() {
        val deals = DealsDriver()
        deals.record().addProperty("termsAccepted", true)
        open(deals)
        val onBoard = deals.d.runner.current as OnBoardActivity
        onBoard.findViewById<CheckBox>(R.id.checkboxNeverShowAgain).performClick()
        onBoard.findViewById<TextView>(R.id.btnSkipRegist).performClick()
        deals.d.runner.settle()

        assertTrue(deals.d.runner.current is LandingPageActivity)
        // The close is sent while the landing loads: wait for the server to have it.
        var waited = 0
        while (!deals.record().has("onBoardClosed") && waited++ < 20) deals.d.runner.settle(rounds = 2)
        assertTrue(deals.record().get("onBoardClosed").asBoolean)
    }

    @Test
    fun registeringWithScbEasyGoesThroughTheBankApp() {
        val deals = DealsDriver()
        deals.record().addProperty("termsAccepted", true)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = DealEndpoints.SCB_PACKAGE })
        // From the app's start: the Privileges tile, then "register with SCB Easy" on the onboarding.
        deals.fromHome()
        deals.d.runner.current.findViewById<TextView>(R.id.btnRegisterBySCB).performClick()
        deals.d.runner.settle()

        // The bank's app opens at its deep link; it sends the user back to the app with a code.
        val bank = deals.d.runner.outside.last().data!!
        assertEquals("scbeasy", bank.scheme)
        deals.d.runner.start(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("${bank.getQueryParameter("redirect")}?code=${bank.getQueryParameter("code")}")))
        // SCBRegisterAuthenActivity (reached by the app's deep link) linked the account and closed.
        assertTrue(deals.record().get("scbLinked").asBoolean)
        assertTrue(AppSettings.getInstance().loginEasyFlag)
    }

    @Test
    fun withoutAUniversitySignInTheDealsLoginFails() {
        val deals = DealsDriver()
        deals.server.state.sessions.clear()
        open(deals)
        assertEquals("Login failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        assertTrue(deals.d.runner.current is OnBoardActivity)
    }
}
