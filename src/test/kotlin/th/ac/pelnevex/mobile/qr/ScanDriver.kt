package th.ac.pelnevex.mobile.qr

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import io.realm.RealmList
import me.dm7.barcodescanner.zbar.ZBarScannerView
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.qr.activity.ScanQrcodeActivity
import th.ac.pelnevex.mobile.realm.UserProfile
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/**
 * Opens the QR scanner as the home screen's scan button does, with the camera, location and GPS of
 * the device granted, and plays the device: where it is, and what code the camera sees.
 */
class ScanDriver(userId: String?) {
    val tiles = TileDriver().signIn(userId)
    val runner get() = tiles.runner
    val server get() = tiles.server
    private val app = RuntimeEnvironment.getApplication()
    private val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    init {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        if (userId != null) {
            val realm = UniversityRealmUtils.getInstance().realm!!
            realm.executeTransaction {
                val profile = UniversityRealmUtils.getInstance().getUserProfile()!!
                profile.firstNameEn = "Somchai"
                profile.lastNameEn = "Jaidee"
                profile.emails = RealmList<String>().apply { add("somchai.j@pelnevex.ac.th") }
                it.copyToRealmOrUpdate(profile)
            }
        }
    }

    fun open(page: Int = 0): ScanDriver {
        runner.start(Intent(app, ScanQrcodeActivity::class.java).putExtra("ScanFromPage", page).putExtra("isScanFromMain", true))
        return this
    }

    /**
     * Starts the app from its launcher as its user does and taps the home screen's button [id]
     * (R.id.ll_parent_main_scan_qr or R.id.ll_parent_main_my_qr_code).
     */
    fun fromHome(id: Int): ScanDriver {
        runner.launchHome()
        tiles.waitFor("My Profile")
        runner.current.findViewById<View>(id).performClick()
        runner.settle()
        return this
    }

    /** The device is at [latitude], [longitude] (a GPS fix), as every screen's LocationManager tells. */
    fun at(latitude: Double, longitude: Double): ScanDriver {
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        }
        for (manager in setOf(locations, runner.current.getSystemService(Context.LOCATION_SERVICE) as LocationManager)) {
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            shadowOf(manager).simulateLocation(fix)
        }
        runner.settle(rounds = 4)
        return this
    }

    /** The camera sees a code of [lines] (the scanner reads them joined by new lines). */
    fun scan(vararg lines: String): ScanDriver {
        val scanner = find(runner.current.window.decorView) { it is ZBarScannerView } as ZBarScannerView
        assertTrue("the camera is not scanning", scanner.scan(lines.joinToString("\n")))
        runner.settle()
        return this
    }

    /** The dialog on top: a dialog fragment's, else the latest plain dialog. */
    fun dialog(): Dialog? {
        val fragments = (runner.current as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
        return fragments.filterIsInstance<DialogFragment>().lastOrNull { it.dialog?.isShowing == true }?.dialog
                ?: ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    }

    fun dialogTexts(): List<String> = dialog()?.let { runner.visibleTexts(it.window!!.decorView) } ?: emptyList()

    /** Taps the view [id] of the dialog on top. */
    fun tap(id: Int): ScanDriver {
        dialog()!!.window!!.decorView.findViewById<View>(id).performClick()
        runner.settle()
        return this
    }

    /** Taps OK on the plain (material) dialog on top. */
    fun ok(): ScanDriver {
        (dialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        runner.settle()
        return this
    }

    fun scanning(): Boolean = (find(runner.current.window.decorView) { it is ZBarScannerView } as ZBarScannerView).isScanning

    private fun find(root: View, match: (View) -> Boolean): View? {
        if (match(root)) return root
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> find(root.getChildAt(i), match)?.let { return it } }
        return null
    }
}
