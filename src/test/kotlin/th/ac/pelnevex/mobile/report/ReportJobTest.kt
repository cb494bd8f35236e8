/*
 * Reports incidents as a member through ReportDriver. The driver opens the form from the home
 * tile, picks a category, fills fields and adds photos from the camera or the media store. It then
 * reads back the reports the test server stored.
 */
package th.ac.pelnevex.mobile.report

import android.support.v7.widget.RecyclerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.report.activity.IncidentReportActivity

/** Report an incident with a category and a photo, from the home screen's report tile. */
@RunWith(RobolectricTestRunner::class)
class ReportJobTest {

    @Test
    fun aMemberReportsAnIncidentWithAPhoto() {
        val d = ReportDriver("b6010500001").fromHome()
        assertEquals(IncidentReportActivity::class.java, d.runner.current.javaClass)
        assertTrue("Incident Report" in d.tile.texts())
        d.category(R.id.edt_category_incident, "Safety and security")
            .type(R.id.edt_title_incident, "Broken street light")
            .type(R.id.edt_location_incident, "Gate 3")
            .takePhoto()
        // takePhoto confirms with the use menu, after which the form lists one photo.
        assertEquals(1, d.view<RecyclerView>(R.id.rc_list_selected).adapter!!.itemCount)

        d.click(R.id.tv_toolbar_right_incident)
        assertTrue(d.dialog().contains("Your report No. 1 (Safety and security) has been received."))
        // single() fails unless exactly one report was stored.
        val report = d.reports.single()
        // The category goes to the server as its id, while the dialog above quotes its name.
        assertEquals(listOf("b6010500001", "Broken street light", "Gate 3", "2"),
            listOf("userId", "title", "location", "categoryId").map { report.get(it).asString })
        assertTrue(report.getAsJsonArray("images").single().asJsonObject.get("data").asString.isNotEmpty())

        d.ok()
        // The form closes back to the home screen.
        assertEquals("UniversityMainActivity", d.runner.current.javaClass.simpleName)
    }

    @Test
    fun aPhotoFromTheGalleryIsSentWhileTheDevicesCopyStaysAsItWas() {
        val d = ReportDriver("b6010500001").fromHome().gallery(1)
        // The photo's bytes are read before the send and compared after it, so sending must leave
        // the device's file as it was.
        val photo = d.photos.single().readBytes()
        // tick(0) picks the first photo on the gallery screen and presses Done.
        d.category(R.id.edt_category_incident, "Safety and security").type(R.id.edt_title_incident, "Broken bench")
            .click(R.id.imb_gallery).tick(0).click(R.id.tv_toolbar_right_incident)
        assertTrue(d.dialog().isNotEmpty())
        assertTrue(d.reports.single().getAsJsonArray("images").single().asJsonObject.get("data").asString.isNotEmpty())
        assertArrayEquals(photo, d.photos.single().readBytes())
    }
}
