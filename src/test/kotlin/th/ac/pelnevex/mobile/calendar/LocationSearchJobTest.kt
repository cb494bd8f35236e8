/*
 * Tests SearchLocationActivity against seeded data. The @Config shadows make Robolectric answer
 * Geocoder.getFromLocationName with SeedGeocoder. open() copies the server's places into it,
 * resets the Realm recent places to a single entry and starts the screen. One test searches, picks
 * a suggestion and checks the result intent and the updated recent list. The other grants location
 * permission, feeds a GPS fix and expects the nearest place to be returned.
 */
package th.ac.pelnevex.mobile.calendar

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.support.v7.widget.SearchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.calendar.activity.SearchLocationActivity
import th.ac.pelnevex.mobile.realm.RealmPlace
import th.ac.pelnevex.mobile.server.LocationSearchEndpoints
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import java.util.Locale

/** Pick a location from the recent places, the place suggestions or the current place. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SeedGeocoder::class])
class LocationSearchJobTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver and
     * server.
     */
    private val d = TileDriver()
    private val realm = UniversityRealmUtils.getInstance()

    private fun open(): Activity {
        // The host's geocoder (behind the Places stand-in) knows the backend stand-in's places.
        SeedGeocoder.places = LocationSearchEndpoints.places(d.server).map {
            Address(Locale.US).apply {
                featureName = it.get("name").asString; setAddressLine(0, it.get("address").asString)
                latitude = it.get("lat").asDouble; longitude = it.get("lng").asDouble
            }
        }
        // Deleting first leaves exactly one recent place, whatever an earlier test stored in
        // Realm.
        realm.realm!!.executeTransaction { it.delete(RealmPlace::class.java) }
        realm.addUniversity(RealmPlace("pl-old", "Old Hall", "North Gate", 13.8, 100.5))
        return d.runner.start(Intent(RuntimeEnvironment.getApplication(), SearchLocationActivity::class.java))
    }

    @Test
    fun aSuggestedPlaceIsReturnedAndRemembered() {
        val screen = open()
        d.waitFor("Recent locations").waitFor("Old Hall")
        // The upper-case query still finds "Green Canteen" because SeedGeocoder compares without
        // regard to case.
        screen.findViewById<SearchView>(R.id.search_text_people_input).setQuery("CANTEEN", false)
        d.waitFor("Green Canteen")
        // While a query is shown, the recent places are no longer listed.
        assertFalse("Old Hall" in d.texts())
        d.tap("Green Canteen")

        assertTrue(screen.isFinishing)
        assertEquals("Green Canteen", shadowOf(screen).resultIntent.getStringExtra("placeName"))
        assertEquals(13.8475, shadowOf(screen).resultIntent.getDoubleExtra("placeLat", 0.0), 1e-6)
        // The picked place is stored ahead of the older one, so the recent list is newest first.
        assertEquals(listOf("Green Canteen", "Old Hall"), realm.allUniversities.map { it.name })
    }

    @Test
    fun theCurrentPlaceIsTheNearestPointOfInterest() {
        val app = RuntimeEnvironment.getApplication()
        // The permission is granted before open(), so it is already in place when the screen
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val screen = open()
        d.tap("Current location")
        // A few metres from the bus stop, which is no point of interest; the library is about 35 m away.
        // (The fix comes from the screen's LocationManager, which the app's location client reads.)
        shadowOf(screen.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(Location("gps").apply {
            // Giving the fix the current wall time and elapsed-realtime stamp makes it a fresh fix
            // rather than an old one.
            latitude = 13.8467; longitude = 100.5689; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        d.runner.settle()

        assertTrue(screen.isFinishing)
        // Of the seeded places, the library is the nearest to the simulated point, so its name
        // comes back as placeName.
        assertEquals("Central Library", shadowOf(screen).resultIntent.getStringExtra("placeName"))
    }
}

/** The host's geocoder: the places whose name holds the query. */
@Implements(Geocoder::class)
class SeedGeocoder {
    /**
     * The query is matched as a case-insensitive substring of featureName and the result is capped
     * at max, so "CANTEEN" finds "Green Canteen". With no places set, the listener gets an empty
     * list.
     */
    @Implementation
    protected fun getFromLocationName(name: String, max: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(places.filter { it.featureName.contains(name, ignoreCase = true) }.take(max))

    companion object {
        // Static, so the test can fill it while Robolectric creates the shadow instances. It keeps
        // its value across tests until it is reassigned.
        var places: List<Address> = emptyList()
    }
}
