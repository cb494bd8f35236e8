/*
 * Opens Shareway from the home tile with TileDriver. The first time, a terms dialog fragment shows
 * the server's agreement. Accepting it records the agreement on the server and in the Realm
 * profile, and then the Shareway SDK is launched with the profile's fields. The tests count
 * h.launches before and after, so each launch is checked by difference.
 */
package th.ac.pelnevex.mobile.shareway

import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.pambashare.www.pambashareways.manager.h
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.shareway.SharewayTestActivity
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/** Shareway from the home screen: its terms first, then the Shareway SDK with the profile. */
@RunWith(RobolectricTestRunner::class)
class SharewayJobTest {

    /**
     * Null when no fragment with that tag is attached, which is how the tests tell that the terms
     * were skipped.
     */
    private fun termsDialog(home: AppCompatActivity): DialogFragment? =
            home.supportFragmentManager.findFragmentByTag("createDialogSharewayTermAndCondition") as DialogFragment?

    @Test
    fun aStudentAcceptsTheTermsOnceAndShareWayOpensWithTheirProfile() {
        val launches = h.launches.size
        val d = TileDriver().signIn("b6010500001").fromHome("Shareway")
        val home = d.runner.current as AppCompatActivity
        val terms = d.server.state.obj("shareway_terms").get("agreementEN").asString
        // Waits until the dialog fragment's view shows the agreement text taken from the server's
        // state.
        d.waitFor(terms, { termsDialog(home)!!.view!! })
        termsDialog(home)!!.view!!.findViewById<View>(R.id.btn_accept_terms_shareway).performClick()
        d.runner.settle(rounds = 6)

        assertEquals("Y", d.server.state.obj("shareway_agreements").getAsJsonObject("b6010500001").get("acceptFlag").asString)
        assertEquals("Y", UniversityRealmUtils.getInstance().getUserProfile()!!.sharewayAgreement)
        val sent = h.launches.last().fields
        assertEquals(launches + 1, h.launches.size)
        // The first name goes in its Thai form even though lang is "en".
        assertEquals(listOf("b6010500001", "สมชาย", "SWU", "043", "en"),
                listOf(sent["studentId"], sent["firstName"], sent["appId"], sent["funcCode"], sent["lang"]))

        // Terms already accepted: Shareway opens at once.
        d.tapTile("Shareway")
        assertNull(termsDialog(home))
        assertEquals(launches + 2, h.launches.size)
    }

    @Test
    fun termsOfAnEndedSessionAskToSignInAgain() {
        val d = TileDriver().signIn("b6010500001").home()
        val home = d.runner.current as AppCompatActivity
        // The session ends on the server after the start (which renewed it under the same refresh token).
        d.server.state.sessions.filter { it.refreshToken == d.session!!.refreshToken }.forEach { d.server.state.signOut(it) }
        val launches = h.launches.size
        d.tapTile("Shareway")
        // A plain dialog shows instead of the terms fragment, and nothing is launched.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(termsDialog(home))
        assertEquals(launches, h.launches.size)
    }

    @Test
    fun theTestScreenShowsShareway() {
        // No user is signed in for the test screen.
        val d = TileDriver()
        d.runner.start(Intent(RuntimeEnvironment.getApplication(), SharewayTestActivity::class.java))
        d.waitFor("Shareway")
    }
}
