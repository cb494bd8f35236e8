/*
 * Two tests of the Community tile. A staff member sees their own communities but not another
 * user's, and opens one, which starts the web view with that community's content address as an
 * extra. In the second test, the server ends the session after sign-in; opening the community
 * screen then shows a dialog instead of the list.
 */
package th.ac.pelnevex.mobile.community

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.community.activity.KuCommunityDetailActivity
import th.ac.pelnevex.mobile.module.webview.UniversityWebViewActivity

/** The communities of the user, and one opened in the web view. */
@RunWith(RobolectricTestRunner::class)
class CommunityJobTest {

    @Test
    fun aStaffMemberOpensACommunity() {
        val d = TileDriver().signIn("s0000123").fromHome("Community").waitFor("Staff Association")
        assertEquals(KuCommunityDetailActivity::class.java, d.runner.current.javaClass)
        // Student Union is absent because it is not among this staff member's communities.
        assertTrue(d.texts().containsAll(listOf("Community", "Volunteer Club")))
        assertFalse("Student Union" in d.texts())

        d.tap("Volunteer Club")
        val web = d.runner.current
        assertEquals(UniversityWebViewActivity::class.java, web.javaClass)
        // The web view receives the address of the tapped community, id 2, under the extra
        // "University_URL".
        assertEquals("http://127.0.0.1:18080/api/content/community/2", web.intent.getStringExtra("University_URL"))
    }

    @Test
    fun anEndedSessionAsksToSignInAgain() {
        val d = TileDriver().signIn("b6010500001")
        // The server ends the session after sign-in, so the app still holds a session the server
        // no longer accepts.
        d.server.state.signOut(d.session!!)
        d.open(KuCommunityDetailActivity::class.java, 5, "Community")
        // A dialog is showing and no community is listed, so no data was loaded with the ended
        // session.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse("Student Union" in d.texts())
    }
}
