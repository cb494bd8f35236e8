package th.ac.pelnevex.mobile.map

import android.os.Looper
import android.view.View
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import com.google.android.gms.maps.GoogleMap
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.map.activity.UniversityMapActivity
import th.ac.pelnevex.mobile.module.map.fragment.UniversityMapFragment
import th.ac.pelnevex.mobile.server.BusFeed

/**
 * The campus map from the home screen's fixed map tile (id 3), for a visitor without location:
 * the campuses and the bus flag come from the splash's remote config, the title from the stored menu.
 */
@RunWith(RobolectricTestRunner::class)
class CampusMapJobTest {

    private lateinit var d: TileDriver
    private lateinit var feed: BusFeed

    @Before
    fun setUp() {
        // The feed ticks only when the test says so: a tick of its own between two of the test's
        // could bring a bus back to where it stood.
        d = TileDriver().signIn(null)
        feed = BusFeed.started(d.server, periodMillis = 0)
        d.fromHome("Campus Map").waitFor("Campus Map")
    }

    private val fragment get() = d.runner.current.let { (it as UniversityMapActivity).supportFragmentManager.findFragmentByTag("UniversityMapFragment") as UniversityMapFragment }
    private val map: GoogleMap get() = fragment.map!!

    private fun tapMarker(title: String) {
        map.clickMarker(map.markers.first { it.title == title })
        d.runner.settle(rounds = 8)
    }

    @Test
    fun aVisitorOpensACampusAndDrawsABusRoute() {
        assertEquals(listOf("001" to "Main Campus", "002" to "North Campus"), map.markers.map { it.snippet to it.title })

        tapMarker("Main Campus")
        d.waitFor("Main Campus")
        // The campus's places, hidden until a type is chosen in the filter, and its two routes.
        assertEquals(listOf("Central Library", "Faculty of Science", "Central Canteen", "North Car Park"), fragment.placeMarkers.map { it.title })
        assertTrue(fragment.placeMarkers.none { it.isVisible })
        assertEquals(5, fragment.placeTypes.size)
        val fab = d.runner.current.findViewById<View>(R.id.fab_bus_map)
        assertEquals(View.VISIBLE, fab.visibility)

        fab.performClick()
        d.waitFor("Line 2")
        val busLines = d.runner.current.findViewById<View>(R.id.rl_list_bus).let { list -> d.runner.visibleTexts(list) }
        assertEquals(listOf("Line 1", "Line 2"), busLines)
        d.runner.current.findViewById<android.support.v7.widget.RecyclerView>(R.id.rl_list_bus)
                .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CircleImageView>(R.id.cirimg_bus_item).performClick()
        d.runner.settle(rounds = 8)
        // Route 1's line and its two stops, tagged "name|route id" for the stop label.
        assertEquals(3, map.polylines.single().points.size)
        assertEquals(listOf("Library|1", "Science|1"), map.circles.map { it.tag })
        map.clickCircle(map.circles[1])
        d.waitFor("Science")

        // Live buses: the first tick of the feed that reaches the map puts route 1's two buses on
        // it, the next one moves them one point on along the route.
        repeat(20) { if (map.markers.none { it.title == "BUS_NO101" }) { feed.tick(); d.runner.settle(rounds = 8) } }
        assertEquals(setOf("BUS_NO101", "BUS_NO102"), map.markers.mapNotNull { it.title }.filter { it.startsWith("BUS_NO") }.toSet())
        val bus = map.markers.first { it.title == "BUS_NO101" }
        val before = bus.position
        feed.tick()
        repeat(20) {
            d.runner.settle(rounds = 2)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }
        assertTrue(bus.position != before)
    }

    /**
     * A campus's bus list is its own routes, whatever the ids of the routes are; closing the list
     * takes the route's buses off the map.
     */
    @Test
    fun theNorthCampusListsItsOwnRoute() {
        tapMarker("North Campus")
        d.waitFor("North Campus")
        val fab = d.runner.current.findViewById<View>(R.id.fab_bus_map)
        fab.performClick()
        d.waitFor("North Line")
        assertFalse("Line 1" in d.texts())

        d.runner.current.findViewById<android.support.v7.widget.RecyclerView>(R.id.rl_list_bus)
                .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CircleImageView>(R.id.cirimg_bus_item).performClick()
        d.runner.settle(rounds = 8)
        repeat(20) { if (map.markers.none { it.title == "BUS_NO301" }) { feed.tick(); d.runner.settle(rounds = 8) } }
        assertTrue(map.markers.any { it.title == "BUS_NO301" })
        fab.performClick()
        d.runner.settle(rounds = 8)
        assertTrue(map.markers.none { it.title.orEmpty().startsWith("BUS_NO") })
    }

    /** A second visit to a campus lists its own routes again, not those of the route with its id. */
    @Test
    fun aSecondVisitToTheNorthCampusListsItsOwnRoute() {
        tapMarker("North Campus")
        d.waitFor("North Campus")
        // The main campus's routes cached too, as a visit to it leaves them, then the north campus again.
        fragment.loadBusRoute(1)
        d.runner.settle(rounds = 8)
        fragment.loadBusRoute(2)
        d.runner.settle(rounds = 8)
        assertEquals(View.VISIBLE, d.runner.current.findViewById<View>(R.id.fab_bus_map).visibility)
        d.runner.current.findViewById<View>(R.id.fab_bus_map).performClick()
        d.waitFor("North Line")
        assertFalse("Line 1" in d.texts())
    }

    /** The place search finds a campus place by its name as typed, capitals and all; picking it moves there. */
    @Test
    fun aPlaceIsFoundByItsNameAsTyped() {
        tapMarker("Main Campus")
        d.waitFor("Main Campus")
        val search = d.runner.current.findViewById<android.widget.AutoCompleteTextView>(R.id.edt_search_place)
        search.setText("Central")
        d.runner.settle(rounds = 8)
        val adapter = fragment.placeAdapter!!
        assertEquals(listOf("Central Library", "Central Canteen"), (0 until adapter.count).map { adapter.getSuggestion(it).nameEn })

        // The user typed in it: the field has the focus (Robolectric keeps the activity's focus apart).
        shadowOf(d.runner.current).setCurrentFocus(search)
        search.onItemClickListener.onItemClick(android.widget.ListView(d.runner.current).apply { this.adapter = adapter }, null, 0, 0)
        assertEquals("Central Library", search.text.toString())
        assertEquals(adapter.getSuggestion(0).latitude, map.cameraTarget!!.latitude, 1e-9)
        assertEquals("Central Library", d.runner.current.findViewById<android.widget.TextView>(R.id.tv_bus_stop).text.toString())
    }
}
