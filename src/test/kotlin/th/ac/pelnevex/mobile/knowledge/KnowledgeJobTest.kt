/*
 * Opens the knowledge screen through TileDriver, once from the home screen's tile and otherwise
 * directly with tile id 6. It checks which items a signed-in student and a visitor see, which web
 * view an item opens, and the empty state. The knowledge items live in the BackendServer's state,
 * so a test can empty them before the screen loads.
 */
package th.ac.pelnevex.mobile.knowledge

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.ac.pelnevex.mobile.module.knowledge.KuKnowledgeActivity
import th.ac.pelnevex.mobile.module.webview.UniversityWebViewActivity

/** The knowledge list, and an item read in the web view. */
@RunWith(RobolectricTestRunner::class)
class KnowledgeJobTest {

    @Test
    fun aStudentReadsAKnowledgeItem() {
        val d = TileDriver().signIn("b6010500001").fromHome("Knowledge").waitFor("Scholarships")
        assertTrue(d.texts().containsAll(listOf("Knowledge", "Library Services", "Health Care")))
        assertFalse("Staff Welfare" in d.texts())

        d.tap("Health Care")
        val web = d.runner.current
        assertEquals(UniversityWebViewActivity::class.java, web.javaClass)
        // The URL under "University_URL" points at the local server's content path for item 2.
        assertEquals("http://127.0.0.1:18080/api/content/knowledge/2", web.intent.getStringExtra("University_URL"))
        assertEquals("Health Care", web.intent.getStringExtra("menu_title"))
    }

    @Test
    fun aVisitorGetsThePublicItemsOnly() {
        val d = TileDriver().signIn(null).open(KuKnowledgeActivity::class.java, 6, "Knowledge").waitFor("Health Care")
        assertFalse("Scholarships" in d.texts())
    }

    @Test
    fun anEmptyListShowsNoData() {
        val d = TileDriver().signIn("b6010500001")
        val items = d.server.state.array("knowledge")
        // The items are emptied before the screen opens, so the first load already returns none.
        while (items.size() > 0) items.remove(0)
        d.open(KuKnowledgeActivity::class.java, 6, "Knowledge").waitFor("No data found")
    }
}
