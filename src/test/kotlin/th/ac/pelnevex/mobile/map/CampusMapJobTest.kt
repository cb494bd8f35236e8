package th.ac.pelnevex.mobile.map

import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.gson.Gson
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.Campuse
import th.ac.pelnevex.mobile.httpmanager.response.ListMainMenuData
import th.ac.pelnevex.mobile.httpmanager.response.MainMenuResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.UniversityCampus
import th.ac.pelnevex.mobile.httpmanager.response.UniversityCampusData
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.map.activity.UniversityMapActivity
import th.ac.pelnevex.mobile.module.map.fragment.UniversityMapFragment
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.universityCampus

/** J38: the campus map from the home screen's map tile (id 3), for a visitor without location. */
@RunWith(RobolectricTestRunner::class)
class CampusMapJobTest {

    private lateinit var d: TileDriver

    @Before
    fun setUp() {
        d = TileDriver().signIn(null)
        val settings = AppSettings.getInstance()
        settings.mainMenuJson = Gson().toJson(MainMenuResponse(data = ListMainMenuData(menus = arrayListOf(MenuData(id = 3, nameEn = "Campus Map")))))
        settings.universityCampus = UniversityCampus(data = UniversityCampusData(arrayListOf(
                Campuse(1, "Main Campus", "วิทยาเขตหลัก", 13.8476, 100.5696).apply { radius = 1500.0 },
                Campuse(2, "North Campus", "วิทยาเขตเหนือ", 14.0226, 99.9715).apply { radius = 1000.0 })))
        settings.isTurnOnBusRoute = true
        d.open(UniversityMapActivity::class.java, 3, "Campus Map").waitFor("Campus Map")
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
        val line1 = d.runner.current.findViewById<View>(R.id.rl_list_bus).let { list -> d.runner.visibleTexts(list) }
        assertEquals(listOf("Line 1", "Line 2"), line1)
        d.runner.current.findViewById<android.support.v7.widget.RecyclerView>(R.id.rl_list_bus)
                .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CircleImageView>(R.id.cirimg_bus_item).performClick()
        d.runner.settle(rounds = 8)
        // Route 1's line and its two stops, tagged "name|route id" for the stop label.
        assertEquals(3, map.polylines.single().points.size)
        assertEquals(listOf("Library|1", "Science|1"), map.circles.map { it.tag })
        map.clickCircle(map.circles[1])
        d.waitFor("Science")
    }
}
