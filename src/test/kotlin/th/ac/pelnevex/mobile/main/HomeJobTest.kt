/*
 * Drives the home screen through MainScreenDriver and checks what each tap asks for, not what it
 * opens. started() and startedScreen() take the request off Robolectric's list, so each assertion
 * reads the request from the tap just before it. Tile editing changes the stored custom menu JSON.
 * The add screen is built by hand from the app's own request, and its result is delivered back to
 * the main activity.
 */
package th.ac.pelnevex.mobile.main

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.landingmain.activity.AddTilesMainmenuActivity
import th.ac.pelnevex.mobile.start.clickableAround
import th.ac.pelnevex.mobile.start.rowShowing
import th.ac.pelnevex.mobile.start.viewShowing
import th.ac.pelnevex.mobile.utils.AppSettings

/** The home screen's tiles, broadcasts and tile editing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class HomeJobTest {

    @Test
    fun tilesAndBroadcastsOpenTheirScreens() {
        // waitFor pumps up to 40 times, about 400 ms each, before it fails. Seeing the broadcast
        // title means the server's broadcasts have loaded.
        val d = MainScreenDriver().open().waitFor("Welcome to the new semester")
        assertTrue(d.texts().containsAll(listOf("My Profile", "Calendar", "Campus Map", "Directory", "Library")))
        assertFalse(d.texts().contains("Old Portal"))

        // tapTile clicks the tile's imv_view_longClick overlay, the view that lies over the tile.
        d.tapTile("Directory")
        assertEquals("UniversityDirectoryActivity", d.startedScreen())
        d.tap("Campus Map")
        assertEquals("UniversityMapActivity", d.startedScreen())
        d.tap("My Profile")
        val profile = d.started()!!
        assertEquals("UniversityQRActivity", profile.component!!.className.substringAfterLast('.'))
        // The same profile screen is opened in its own-profile mode by this flag.
        assertTrue(profile.getBooleanExtra("isMyProfile", false))

        d.tap("Welcome to the new semester")
        val page = d.started()!!
        assertEquals("BUNDLE_WEBVIEW_BROADCAST", page.getStringExtra("WEBVIEW_FROM"))
        assertEquals("http://127.0.0.1:18080/api/news/semester", page.getStringExtra("University_URL"))
    }

    @Test
    fun aTileIsRemovedAndAddedBack() {
        val d = MainScreenDriver().open()
        d.tapTile("Library")
        // Discards the Library request so that the later started() call reads the add screen's
        // request instead.
        d.started()
        // A long press starts editing; the tile's close button removes it from the stored menu.
        rowShowing(d.activity.window.decorView, "Library")!!.findViewById<android.view.View>(R.id.imv_view_longClick).performLongClick()
        d.pump()
        rowShowing(d.activity.window.decorView, "Library")!!.findViewById<android.view.View>(R.id.imv_close_menu).performClick()
        d.pump()
        // The name is matched with its quotes, so only a whole "Library" entry in the stored JSON
        // counts.
        assertFalse(AppSettings.getInstance().customMenuJson.contains("\"Library\""))

        // Leaving edit mode, the add tile offers the removed tile; picking it puts it back.
        d.tapId(R.id.ll_view_top_parent)
        // In normal mode the add tile's button requests AddTilesMainmenuActivity.
        d.activity.findViewById<android.view.View>(R.id.imv_button_delete).performClick()
        d.pump()
        val request = d.started()!!
        assertEquals("AddTilesMainmenuActivity", request.component!!.className.substringAfterLast('.'))
        // Robolectric does not launch requested screens, so the add screen is built from the exact
        // intent the app sent.
        val add = Robolectric.buildActivity(AddTilesMainmenuActivity::class.java, request).setup().get()
        d.pump()
        clickableAround(viewShowing(add.window.decorView, "Library"))!!.performClick()
        d.pump()
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // Hands the add screen's result back to the main activity under the original request, as
        // returning from it would.
        shadowOf(d.activity).receiveResult(request, Activity.RESULT_OK, shadowOf(add).resultIntent)
        d.waitFor("Library")
        assertTrue(AppSettings.getInstance().customMenuJson.contains("\"Library\""))
    }

    @Test
    fun scanMyQrAndPayBySCBButtons() {
        // The camera permission is granted up front, as the scan button needs the camera.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val d = MainScreenDriver().signIn().open()
        d.tapId(R.id.ll_parent_main_scan_qr)
        val scan = d.started()!!
        assertEquals("ScanQrcodeActivity", scan.component!!.className.substringAfterLast('.'))
        assertTrue(scan.getBooleanExtra("isScanFromMain", false))
        d.tapId(R.id.ll_parent_main_my_qr_code)
        assertEquals("UniversityQRActivity", d.startedScreen())
        // Without the SCB Easy app the button opens its store page.
        d.tapId(R.id.rl_pay_by_scb)
        // The store address names the com.scb.phone package.
        assertEquals("https://play.google.com/store/apps/details?id=com.scb.phone", d.started()!!.dataString)
    }
}
