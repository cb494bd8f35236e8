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

/** J32 (my QR code) and J33 (my profile card) on UniversityQRActivity. */
@RunWith(RobolectricTestRunner::class)
class MyQrJobTest {

    private fun ScanDriver.openMyQr(isMyProfile: Boolean = false): ScanDriver {
        runner.start(Intent(RuntimeEnvironment.getApplication(), UniversityQRActivity::class.java).putExtra("isMyProfile", isMyProfile))
        return this
    }

    @Test
    fun aStudentGetsAFreshQrCodeWhereSheIsWithHerBarcodeAndItsCountdown() {
        val d = ScanDriver("b6010500001")
        AppSettings.getInstance().locationSubject.onNext(Location(LocationManager.GPS_PROVIDER).apply { latitude = 13.8459; longitude = 100.5686 })
        d.openMyQr()
        assertTrue(d.tiles.texts().containsAll(listOf("My QR Code", "b6010500001")))
        val issued = d.server.state.obj("qr").getAsJsonArray("qrCodes")
        assertEquals(1, issued.size())
        assertEquals(13.8459, issued[0].asJsonObject.get("latitude").asDouble, 1e-6)
        assertNotNull((d.runner.current.findViewById<ImageView>(R.id.imv_my_barcode).drawable as BitmapDrawable).bitmap)
        d.tiles.waitFor("09:59")
    }

    @Test
    fun withoutALocationNoQrCodeIsIssued() {
        val d = ScanDriver("b6010500001").openMyQr()
        assertEquals(0, d.server.state.obj("qr").getAsJsonArray("qrCodes").size())
        assertTrue("--:--" in d.tiles.texts())
    }

    @Test
    fun theProfileCardOrTheCallCentreWhenTheCardIsMissing() {
        val settings = AppSettings.getInstance()
        settings.setMainMenuJson("""{"data":{"menus":[{"id":0,"nameEn":"Home"},{"id":1,"nameEn":"My Card"}]}}""")
        settings.uidCheckFlag = "Y"
        settings.virtualCardContactEn = "Registrar call centre"
        settings.virtualCardContactTelEn = "02-942-8200"
        val d = ScanDriver("b6010500001").openMyQr(isMyProfile = true)
        // The seed profile has no uid: the card cannot be shown, the call centre is.
        assertTrue(d.tiles.texts().containsAll(listOf("My Card", "Registrar call centre", "02-942-8200")))

        settings.uidCheckFlag = "N"
        d.openMyQr(isMyProfile = true)
        assertNotNull(d.runner.current.findViewById<ImageView>(R.id.imv_vertical_profile))
        assertTrue("Registrar call centre" !in d.tiles.texts())
    }
}
