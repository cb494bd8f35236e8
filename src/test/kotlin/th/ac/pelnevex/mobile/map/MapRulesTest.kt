/*
 * Drives RouteMapPresenter against the backend behind TileDriver, with a recording View in place
 * of the map screen. setUp signs in and then attaches the view, so the view receives callbacks
 * from the first presenter call on. Each test makes presenter calls and then pumps the Robolectric
 * main looper through settle until the view's lists fill. The route test also edits the backend's
 * map state between draws, which tells a line read from cache apart from one fetched again, and it
 * reads the cache key from AppSettings.
 */
package th.ac.pelnevex.mobile.map

import android.location.Location
import android.os.Looper
import app.base.mvp.core.contract.MvpView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.httpmanager.response.InquiryRouteBusData
import th.ac.pelnevex.mobile.httpmanager.response.Route
import th.ac.pelnevex.mobile.httpmanager.response.UniversityBusRoute
import th.ac.pelnevex.mobile.httpmanager.response.UniversityPlaceResponse
import th.ac.pelnevex.mobile.httpmanager.response.UniversityPlaceType
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.map.contract.MapContract
import th.ac.pelnevex.mobile.module.map.presenter.RouteMapPresenter
import th.ac.pelnevex.mobile.utils.AppSettings

/** The campus and route rules the map screen rests on, through its presenter and the backend. */
@RunWith(RobolectricTestRunner::class)
class MapRulesTest {

    /**
     * Records only what the tests assert, and the other callbacks do nothing. Both recording
     * callbacks dereference their argument with !!, so a null place or route throws inside the
     * callback instead of being recorded.
     */
    private class View : MapContract.MapView2, MvpView {
        val routes = ArrayList<Pair<Int, List<String>>>()
        val places = ArrayList<String>()
        val drawn = ArrayList<InquiryRouteBusData>()
        override fun showLocationUpdate(fromLocation: Boolean, userLocation: Location?, currentPlace: String, centerOn: Boolean, index: Int) {}
        override fun onDataReset() {}
        override fun showPlaceType(placeType: UniversityPlaceType?) {}
        override fun showPlaceDetail(place: UniversityPlaceResponse?) { place!!.data.places.forEach { places.add(it.nameEn) } }
        /**
         * Pairs the index the presenter passed with the route names, so one assertion checks both
         * the selected menu and its routes.
         */
        override fun showBusRoute(selectedRoute: UniversityBusRoute?, index: Int) { routes.add(index to selectedRoute!!.data.routes.map { it.nameEn }) }
        override fun showRouteInquiry(inquiry: InquiryRouteBusData, route: Route, centerOn: Boolean) { drawn.add(inquiry) }
        override fun hideLoading() {}
    }

    /**
     * Assigned in setUp; its server field gives the route test direct access to the backend's map
     * state.
     */
    private lateinit var d: TileDriver
    private val view = View()
    private val presenter = RouteMapPresenter()

    @Before
    fun setUp() {
        d = TileDriver().signIn(null)
        presenter.attachView(view)
    }

    /** Runs the main thread for a second, or (up to 10 s) until [done]: the first call of a run can be slow. */
    private fun settle(done: () -> Boolean = { false }) {
        // Two hundred rounds of 50 ms make the 10 s cap. done is not checked in the first 20
        // rounds, so a condition already true at round 5 still returns only at round 20, after one
        // second of pumping.
        for (i in 0 until 200) {
            if (i >= 20 && done()) return
            Thread.sleep(50)
            // Runs the tasks posted to the paused main looper, which is where presenter results
            // reach the recording view.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aCampusShowsItsOwnRoutesAndPlaces() {
        presenter.selectMenu(2)
        presenter.selectPlace(1)
        settle { view.routes.isNotEmpty() && view.places.isNotEmpty() }
        // The recorded index 2 is the menu index passed to selectMenu above.
        assertEquals(listOf(2 to listOf("North Line")), view.routes)
        assertEquals(listOf("Central Library", "Faculty of Science", "Central Canteen", "North Car Park"), view.places)
    }

    /** A route's line is fetched once per lastUpdatedDate and then read from the app's settings. */
    @Test
    fun aRouteIsCachedUntilItsDateChanges() {
        // The route has id 1, so the cache key read below is "BUS_ROUTE" followed by that id, and
        // the stored value is the route's lastUpdatedDate.
        val route = Route(id = 1, nameEn = "Line 1", color = "E53935", lastUpdatedDate = "2026-12-01")
        presenter.drawRoute(route, true)
        settle { view.drawn.size == 1 }
        assertEquals("2026-12-01", AppSettings.getInstance().getString("BUS_ROUTE1"))
        val points = d.server.state.obj("map").getAsJsonArray("routes")[0].asJsonObject.getAsJsonArray("points")
        // Drops one point from the backend's first route: a fresh fetch now returns 2 points,
        // while a draw from cache still has 3.
        points.remove(0)

        // The lastUpdatedDate is unchanged, so this draw comes from settings and still shows 3
        // points.
        presenter.drawRoute(route, true)
        settle { view.drawn.size == 2 }
        assertEquals(listOf(3, 3), view.drawn.map { it.data.routeData.size })

        // A copy with a new lastUpdatedDate no longer matches the stored date, so the presenter
        // fetches again and gets the shortened 2-point line.
        presenter.drawRoute(route.copy(lastUpdatedDate = "2026-12-20"), true)
        settle { view.drawn.size == 3 }
        assertEquals(listOf(3, 3, 2), view.drawn.map { it.data.routeData.size })
    }
}
