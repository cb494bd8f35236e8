/*
 * Robolectric tests that drive the deal list screen through TileDriver and check the outcome both
 * on screen and in the test server's JSON state. The first test reaches the list the way a user
 * does, through DealsDriver.toLanding and the rewards' "See all". It checks paging, toggles a
 * favourite heart and switches the category tab. The second test opens DealListActivity directly
 * on the favourites page. openList stores the session token in AppSettings before it starts the
 * activity, so the token is already in place when the screen starts.
 */
package th.ac.pelnevex.mobile.deals

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.deals.activity.DealListActivity
import th.ac.pelnevex.mobile.module.deals.item.DealListItem
import th.ac.pelnevex.mobile.utils.AppSettings

/** The deal lists by type and category, paged, with their overlays, and the favourite heart. */
@RunWith(RobolectricTestRunner::class)
class DealListJobTest {

    /** Signs the student in to the deals and opens a deal list as the deals landing does. */
    private fun openList(dealType: String?, whichPage: String): TileDriver {
        // This is the same student id that favourites() reads from the server state.
        val d = TileDriver().signIn("b6010500001")
        // The !! throws if signing in left no session, so a failed sign-in stops the test here.
        AppSettings.getInstance().token = d.session!!.accessToken
        d.runner.start(Intent(RuntimeEnvironment.getApplication(), DealListActivity::class.java)
                .putExtra("dealType", dealType).putExtra("whichPage", whichPage))
        return d
    }

    /** The list row showing [title]. */
    private fun row(d: TileDriver, title: String): DealListItem {
        val list = d.runner.current.findViewById<RecyclerView>(R.id.rvDealList)
        // Only the children the RecyclerView has laid out are searched. first throws
        // NoSuchElementException when no visible row has the title, which is why the first test
        // scrolls back to the top before calling row().
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<DealListItem>(R.id.dealItemVH) }
                .first { it.findViewById<TextView>(R.id.dealListTitle).text == title }
    }

    /**
     * Reads the user's favourite deal ids in stored order. The second test ends with an empty list
     * after one unmark, so the seed holds exactly one id.
     */
    private fun favourites(d: TileDriver) = d.server.state.obj("dealFavorites").getAsJsonArray("b6010500001").map { it.asInt }

    @Test
    fun aStudentBrowsesRewardsByCategoryAndMarksAFavourite() {
        // From the app's start to the deals landing, then the rewards' "See all".
        val d = DealsDriver().toLanding().d.tap("See all").waitFor("Campus Cafe: Free Coffee")
        assertTrue(d.texts().containsAll(listOf("Rewards", "Food & Drink", "Shopping", "Travel", "Fully redeemed")))
        assertFalse("Campus Cafe: 10% Off Drinks" in d.texts())

        // The first page holds five deals; scrolling to the end brings the sixth.
        val list = d.runner.current.findViewById<RecyclerView>(R.id.rvDealList)
        // Position 4 is the fifth and last row of the first page. Bringing it into view and
        // settling loads the next page, so itemCount grows from 5 to 6.
        list.scrollToPosition(4)
        d.runner.settle()
        assertEquals(6, list.adapter!!.itemCount)
        assertTrue("Expired" in d.texts())
        // Scrolls back to the top so the Free Coffee row is attached again and row() can find it.
        list.scrollToPosition(0)
        d.runner.settle()

        row(d, "Campus Cafe: Free Coffee").findViewById<View>(R.id.btnFav).performClick()
        d.runner.settle()
        // The seeded favourite 9 stays first and deal 1 (Free Coffee) is appended: [9] becomes [9,
        // 1].
        assertEquals(listOf(9, 1), favourites(d))

        // Tab index 1 is the second category. Once its deals load, the first category's rows are
        // gone.
        d.runner.current.findViewById<TabLayout>(R.id.tabDeal).getTabAt(1)!!.select()
        d.waitFor("Campus Books: Bookstore 10% Off")
        assertFalse("Campus Cafe: Free Coffee" in d.texts())
    }

    @Test
    fun unmarkingAFavouriteTakesItOffTheFavouritesPage() {
        val d = openList(null, "favoriteList").waitFor("Campus Cafe: 10% Off Drinks")
        assertTrue("Favourites" in d.texts())
        row(d, "Campus Cafe: 10% Off Drinks").findViewById<View>(R.id.btnFav).performClick()
        d.runner.settle()
        // emptyList<Int>() is typed so that it compares equal to the List<Int> that favourites
        // returns.
        assertEquals(emptyList<Int>(), favourites(d))
        assertFalse("Campus Cafe: 10% Off Drinks" in d.texts())
    }
}
