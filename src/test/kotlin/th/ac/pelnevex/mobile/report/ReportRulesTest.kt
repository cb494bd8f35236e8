/*
 * Checks the report form's rules as a visitor. ReportDriver either opens the form directly or
 * posts straight to the report API past the form.
 */
package th.ac.pelnevex.mobile.report

import android.support.v7.widget.RecyclerView
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.report.activity.IncidentReportActivity
import th.ac.pelnevex.mobile.module.report.activity.UniversitySelectImageActivity

/** The incident report's rules: a title and a category are required; the setting caps the photos and may close the form. */
@RunWith(RobolectricTestRunner::class)
class ReportRulesTest {

    /**
     * True only for VISIBLE; gone and invisible both count as hidden.
     */
    private fun ReportDriver.shown(id: Int) = view<View>(id).visibility == View.VISIBLE

    @Test
    fun aTitleAndACategoryAreRequired() {
        // Sending an empty form shows both error texts.
        val d = ReportDriver().open().click(R.id.tv_toolbar_right_incident)
        assertTrue(d.shown(R.id.text_title_error) && d.shown(R.id.text_category_error))

        d.category(R.id.edt_category_incident, "Cleanliness").click(R.id.tv_toolbar_right_incident)
        assertTrue(d.shown(R.id.text_title_error) && !d.shown(R.id.text_category_error))
        // Nothing reaches the server while a required field is missing.
        assertTrue(d.reports.isEmpty())

        d.type(R.id.edt_title_incident, "Overflowing bins").click(R.id.tv_toolbar_right_incident)
        assertTrue(d.dialog().isNotEmpty())
        val report = d.reports.single()
        // A visitor's report carries a JSON null userId.
        assertTrue(report.get("userId").isJsonNull && report.get("categoryId").asInt == 4)
    }

    @Test
    fun aVisitorMayAttachTwoPhotos() {
        // Four photos are put in the media store, and three of them are ticked against a cap of
        // two.
        val d = ReportDriver().gallery(4).open().click(R.id.imb_gallery).tick(0, 1, 2)
        assertEquals(listOf("Maximum photos reached", "You can add up to 2 photos."), d.dialog().take(2))
        // tick(2) clicks position 2 again, unticking it, then presses Done.
        d.ok().tick(2)
        assertTrue(d.runner.current is IncidentReportActivity)
        assertEquals(2, d.view<RecyclerView>(R.id.rc_list_selected).adapter!!.itemCount)

        // The gallery no longer opens; the server refuses a third photo all the same.
        d.click(R.id.imb_gallery)
        assertTrue(d.runner.current !is UniversitySelectImageActivity && "Maximum photos reached" in d.dialog())
        // post() skips the form, so the cap is also checked by the server: 20000 is expected for
        // two images and 40003 for three.
        assertEquals(listOf("20000", "40003"), listOf(d.post(2), d.post(3)))
    }

    @Test
    fun theSettingCanCloseTheFormToVisitors() {
        val d = ReportDriver()
        // Changed before open(), which is when the form fetches the setting.
        d.setting.addProperty("visitorUploadImageFlag", false)
        d.open()
        assertFalse(d.view<View>(R.id.edt_title_incident).isEnabled || d.shown(R.id.rel_incident_add_image))
        assertEquals("40301", d.post(0))
    }
}
