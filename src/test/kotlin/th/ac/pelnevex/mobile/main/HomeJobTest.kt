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
import th.ac.pelnevex.mobile.utils.AppSettings

/** J4: the home screen's tiles, broadcasts and tile editing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class HomeJobTest {

    @Test
    fun tilesAndBroadcastsOpenTheirScreens() {
        val d = MainScreenDriver().open().waitFor("Welcome to the new semester")
        assertTrue(d.texts().containsAll(listOf("My Profile", "Calendar", "Campus Map", "Directory", "Library")))
        assertFalse(d.texts().contains("Old Portal"))

        d.tapTile("Directory")
        assertEquals("UniversityDirectoryActivity", d.startedScreen())
        d.tap("Campus Map")
        assertEquals("UniversityMapActivity", d.startedScreen())
        d.tap("My Profile")
        val profile = d.started()!!
        assertEquals("UniversityQRActivity", profile.component!!.className.substringAfterLast('.'))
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
        d.started()
        // A long press starts editing; the tile's close button removes it from the stored menu.
        var item = d.find(d.activity.window.decorView, "Library")!!
        while (item.parent !is android.support.v7.widget.RecyclerView) item = item.parent as android.view.View
        item.findViewById<android.view.View>(R.id.imv_view_longClick).performLongClick()
        d.pump()
        item = d.find(d.activity.window.decorView, "Library")!!
        while (item.parent !is android.support.v7.widget.RecyclerView) item = item.parent as android.view.View
        item.findViewById<android.view.View>(R.id.imv_close_menu).performClick()
        d.pump()
        assertFalse(AppSettings.getInstance().customMenuJson.contains("\"Library\""))

        // Leaving edit mode, the add tile offers the removed tile; picking it puts it back.
        d.tapId(R.id.ll_view_top_parent)
        d.activity.findViewById<android.view.View>(R.id.imv_button_delete).performClick()
        d.pump()
        val request = d.started()!!
        assertEquals("AddTilesMainmenuActivity", request.component!!.className.substringAfterLast('.'))
        val add = Robolectric.buildActivity(AddTilesMainmenuActivity::class.java, request).setup().get()
        d.pump()
        var tile = d.find(add.window.decorView, "Library")!!
        while (!tile.hasOnClickListeners()) tile = tile.parent as android.view.View
        tile.performClick()
        d.pump()
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        shadowOf(d.activity).receiveResult(request, Activity.RESULT_OK, shadowOf(add).resultIntent)
        d.waitFor("Library")
        assertTrue(AppSettings.getInstance().customMenuJson.contains("\"Library\""))
    }
}
