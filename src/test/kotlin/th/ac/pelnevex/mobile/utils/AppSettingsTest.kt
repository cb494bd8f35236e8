/*
 * Checks the AppSettings singleton against the "AppSettings" preferences file. Setters write
 * through to that file. clearUserSession logs out but keeps several values. The current location
 * follows the last fix published on locationSubject.
 */
package th.ac.pelnevex.mobile.utils

import android.app.Application
import android.content.Context
import android.location.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppSettingsTest {

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // The test's application is handed to ApplicationContextor before any setting is read or
        // written, since this class runs under a plain Application.
        ApplicationContextor.getInstance().context = context
    }

    @Test
    fun sessionValuesAreStoredInTheSettingsFile() {
        val settings = AppSettings.getInstance()
        settings.accessToken = "Bearer abc"
        settings.isLoggedIn = true
        settings.language = "en"

        // Read straight from SharedPreferences rather than through AppSettings, so the stored key
        // names accessToken and loggedIn are pinned by this test.
        val stored = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE)
        assertEquals("Bearer abc", stored.getString("accessToken", null))
        assertTrue(stored.getBoolean("loggedIn", false))
        assertTrue(settings.isEnglish)
        assertFalse(settings.isGuest())
    }

    @Test
    fun clearingTheSessionKeepsDeviceIdAndLanguage() {
        val settings = AppSettings.getInstance()
        val deviceId = settings.getDeviceId(context)
        settings.language = "en"
        settings.accessToken = "Bearer abc"
        settings.token = "deal"
        settings.userId = "b6100001"
        settings.isLoggedIn = true

        // As the asserts below show, this clears the login flag and empties token, while
        // accessToken, userId, the device id and language keep their values.
        settings.clearUserSession()

        assertFalse(settings.isLoggedIn)
        assertTrue(settings.isGuest())
        assertEquals("Bearer abc", settings.accessToken)
        assertEquals("", settings.token)
        assertEquals("b6100001", settings.userId)
        assertEquals(deviceId, settings.getDeviceId(context))
        assertEquals("en", settings.language)
    }

    @Test
    fun currentLocationIsTheLastPublishedFix() {
        val settings = AppSettings.getInstance()
        val fix = Location("gps").apply { latitude = 14.0; longitude = 100.6 }
        // getmCurrentLocation gives back the fix last pushed into locationSubject; 1e-9 is the
        // tolerance used when comparing the doubles.
        settings.locationSubject.onNext(fix)

        assertEquals(14.0, settings.getmCurrentLocation().latitude, 1e-9)
        assertEquals(100.6, settings.getmCurrentLocation().longitude, 1e-9)
    }
}
