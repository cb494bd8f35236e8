package th.ac.pelnevex.mobile.main

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity

/** The My Deal, SSO and WeSpace tiles of a signed-in user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class WebTilesJobTest {

    @Test
    fun myDealTermsThenSsoAndWeSpacePages() {
        val d = MainScreenDriver().signIn().open()

        // My Deal: what it is, then its terms; accepting them is stored and the My Deal page opens.
        d.tapTile("My Deals")
        val about = d.activity.supportFragmentManager.findFragmentByTag("createDialogAboutMyDeal")!!.view!!
        assertEquals("My Deal gathers the privileges of students and staff.",
                about.findViewById<TextView>(R.id.tv_my_deal_message).text.toString())
        about.findViewById<View>(R.id.btn_accept_terms_my_deal).performClick()
        d.pump()
        val terms = d.activity.supportFragmentManager.findFragmentByTag("createDialogTermAndConMyDeal")!!.view!!
        terms.findViewById<View>(R.id.btn_accept_terms_my_deal_term).performClick()
        d.pump()
        val myDeal = d.started()!!
        assertEquals("UniversityWebViewMyDealActivity", myDeal.component!!.className.substringAfterLast('.'))
        assertTrue(myDeal.getStringExtra("University_URL").endsWith("SWU_" + BaseActivity.digest("b6010500001", "SHA-256")))
        assertTrue(d.server.state.obj("mydeal_terms").getAsJsonArray("agreedUserIds").any { it.asString == "b6010500001" })

        // SSO: the token the server gave out goes with the tile's address.
        d.tapTile("e-Learning")
        val sso = d.started()!!
        assertEquals("BUNDLE_WEBVIEW_SSO", sso.getStringExtra("WEBVIEW_FROM"))
        assertEquals("http://127.0.0.1:18080/login/elearning", sso.getStringExtra("University_URL"))
        assertEquals(d.server.state.array("sso_tokens")[0].asJsonObject.get("token").asString, sso.getStringExtra("Authorization"))

        // WeSpace: the address the server made for this user.
        d.tapTile("WeSpace")
        val weSpace = d.started()!!
        assertEquals("BUNDLE_WEBVIEW_WESPACE", weSpace.getStringExtra("WEBVIEW_FROM"))
        assertEquals("http://127.0.0.1:18080/api/wespace/home?user=b6010500001", weSpace.getStringExtra("University_URL"))
    }
}
