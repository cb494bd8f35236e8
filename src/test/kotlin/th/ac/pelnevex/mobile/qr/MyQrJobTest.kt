/*
 * Checks UniversityQRActivity in its two modes through ScanDriver. In QR mode it asks the backend
 * for a code carrying the device's location and shows a barcode with a countdown. In profile mode
 * it shows the card, or the call centre when the card cannot be shown. Location reaches the screen
 * through AppSettings.locationSubject and is pushed before the screen opens. openMyQr starts the
 * activity directly, with the isMyProfile extra choosing the mode.
 */
package th.ac.pelnevex.mobile.qr

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.qr.activity.UniversityQRActivity
import th.ac.pelnevex.mobile.utils.AppSettings

/** My QR code and my profile card on UniversityQRActivity. */
@RunWith(RobolectricTestRunner::class)
class MyQrJobTest {

    private fun ScanDriver.openMyQr(isMyProfile: Boolean = false): ScanDriver {
        runner.start(Intent(RuntimeEnvironment.getApplication(), UniversityQRActivity::class.java).putExtra("isMyProfile", isMyProfile))
        return this
    }

    @Test
    fun aStudentGetsAFreshQrCodeWhereSheIsWithHerBarcodeAndItsCountdown() {
        val d = ScanDriver("b6010500001")
        // The location is pushed before the screen opens, so the code can be requested with it.
        AppSettings.getInstance().locationSubject.onNext(Location(LocationManager.GPS_PROVIDER).apply { latitude = 13.8459; longitude = 100.5686 })
        d.fromHome(R.id.ll_parent_main_my_qr_code)
        assertEquals(UniversityQRActivity::class.java, d.runner.current.javaClass)
        assertTrue(d.tiles.texts().containsAll(listOf("My QR Code", "b6010500001")))
        val issued = d.server.state.obj("qr").getAsJsonArray("qrCodes")
        assertEquals(1, issued.size())
        // The issued code stores the latitude that was sent, checked to within 1e-6.
        assertEquals(13.8459, issued[0].asJsonObject.get("latitude").asDouble, 1e-6)
        assertNotNull((d.runner.current.findViewById<ImageView>(R.id.imv_my_barcode).drawable as BitmapDrawable).bitmap)
        // The countdown starts from the issued code, and its first tick is awaited.
        d.tiles.waitFor("09:59")
    }

    @Test
    fun withoutALocationNoQrCodeIsIssued() {
        val d = ScanDriver("b6010500001").openMyQr()
        // With no location pushed, no code is issued and the countdown shows its placeholder.
        assertEquals(0, d.server.state.obj("qr").getAsJsonArray("qrCodes").size())
        assertTrue("--:--" in d.tiles.texts())
    }

    @Test
    fun theProfileCardOrTheCallCentreWhenTheCardIsMissing() {
        val d = ScanDriver("b6010500001")
        d.tiles.fromHome("My Profile")
        // The seed profile has no uid and the shipped UID_CHECK_FLAG is "Y": the card cannot be
        // shown, the call centre of the shipped remote config is.
        assertEquals(UniversityQRActivity::class.java, d.runner.current.javaClass)
        assertTrue(d.tiles.texts().containsAll(listOf("My Profile", "Registrar Office", "020000000")))

        // With the flag set to "N" the uid check no longer blocks the card, so reopening the tile
        // shows the profile image and no call centre.
        AppSettings.getInstance().uidCheckFlag = "N"
        d.runner.current.onBackPressed()
        d.runner.settle()
        d.tiles.tap("My Profile")
        assertNotNull(d.runner.current.findViewById<ImageView>(R.id.imv_vertical_profile))
        assertTrue("Registrar Office" !in d.tiles.texts())
    }
}
