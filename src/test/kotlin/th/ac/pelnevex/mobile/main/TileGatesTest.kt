/*
 * Checks the home screen's tile gates. A "Coming soon" tile requests no screen, a tile for users
 * shows the LoginUniversityFragment to a visitor, and the same tile requests
 * KuCommunityDetailActivity once someone is signed in.
 */
package th.ac.pelnevex.mobile.main

import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The tile gates: a tile coming soon opens nothing; one that needs a user asks a visitor to log in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class TileGatesTest {

    @Test
    fun comingSoonTileOnlyShowsTheBanner() {
        val d = MainScreenDriver().open()
        d.tapTile("Parking")
        assertTrue(d.texts().contains("Coming soon"))
        // A null result means the tap asked for no screen at all.
        assertNull(d.started())
    }

    @Test
    fun visitorTappingATileForUsersGetsTheLogIn() {
        val d = MainScreenDriver().open()
        d.tapTile("Community")
        assertNull(d.started())
        // The gate shows the log-in as a fragment on the main screen, found by its tag.
        assertNotNull(d.activity.supportFragmentManager.findFragmentByTag("LoginUniversityFragment"))
    }

    @Test
    fun signedInUserOpensTheSameTile() {
        val d = MainScreenDriver().signIn().open()
        d.tapTile("Community")
        assertTrue(d.startedScreen() == "KuCommunityDetailActivity")
    }
}
