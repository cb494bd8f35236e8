/*
 * Robolectric tests of the deal search screen in three scopes: rewards, favourites, and the user's
 * redemption history. The rewards search is reached through the app's own navigation. The
 * favourites and history searches start SearchDealActivity directly, with the same dealType and
 * whichPage extras the list screen takes. type sets the query text and settles, and waitFor then
 * blocks until the expected result or "No results" appears.
 */
package th.ac.pelnevex.mobile.deals

import android.content.Intent
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.deals.activity.SearchDealActivity
import th.ac.pelnevex.mobile.utils.AppSettings

/** Searching the deals, the favourites and the history. */
@RunWith(RobolectricTestRunner::class)
class DealSearchJobTest {

    /**
     * Same setup as DealListJobTest.openList, but it starts the search screen instead.
     */
    private fun openSearch(dealType: String?, whichPage: String): TileDriver {
        val d = TileDriver().signIn("b6010500001")
        AppSettings.getInstance().token = d.session!!.accessToken
        d.runner.start(Intent(RuntimeEnvironment.getApplication(), SearchDealActivity::class.java)
                .putExtra("dealType", dealType).putExtra("whichPage", whichPage))
        return d
    }

    private fun type(d: TileDriver, text: String): TileDriver {
        // The whole query is set at once instead of being typed key by key. settle then runs
        // whatever the text change triggered.
        d.runner.current.findViewById<EditText>(R.id.editTextSearch).setText(text)
        d.runner.settle()
        return d
    }

    @Test
    fun aStudentSearchesTheRewards() {
        // From the app's start to the deals landing, the rewards' "See all", then the search bar.
        val d = type(DealsDriver().toLanding().d.tap("See all").tap("Search deals"), "coffee").waitFor("Campus Cafe: Free Coffee")
        assertTrue("Search results" in d.texts())
        assertFalse("Campus Cafe: 10% Off Drinks" in d.texts())
        // The same screen is reused, so a second query replaces the earlier results.
        type(d, "nothing like this").waitFor("No results")
        assertFalse("Campus Cafe: Free Coffee" in d.texts())
    }

    @Test
    fun favouritesAndHistoryAreSearchedOnTheirOwn() {
        val favourites = type(openSearch(null, "favoriteList"), "drinks").waitFor("Campus Cafe: 10% Off Drinks")
        assertEquals("Search favourites", favourites.runner.current.findViewById<android.widget.TextView>(R.id.searchToolbarTitle).text)
        // Free Coffee exists among the rewards but is not a favourite, so searching the favourites
        // for "coffee" finds nothing.
        type(favourites, "coffee").waitFor("No results")

        // The server starts again from its seed: the student has redeemed the museum entry.
        val history = openSearch("", "historyList")
        // The redemption is added after the activity has started but before the query is typed, so
        // the search sees it.
        history.server.state.array("dealRedemptions").add(com.google.gson.JsonObject().apply {
            addProperty("userRedeemDealId", 1001); addProperty("dealId", 12); addProperty("userId", "b6010500001")
        })
        type(history, "museum").waitFor("City Museum: Museum Free Entry")
        // Drinks is a favourite but was never redeemed, so it must not appear in the history
        // results.
        assertFalse("Campus Cafe: 10% Off Drinks" in history.texts())
    }
}
