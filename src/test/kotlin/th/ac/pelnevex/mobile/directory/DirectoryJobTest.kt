package th.ac.pelnevex.mobile.directory

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R

/** Browse and search the university directory, from the home screen's "Directory" tile (id 4). */
@RunWith(RobolectricTestRunner::class)
class DirectoryJobTest {

    @Test
    fun browseUnitsAndStaffThenCallAnEmergencyNumber() {
        val d = DirectoryDriver().fromHome("b6010500001").waitFor("Emergency numbers")
        assertTrue(d.texts().containsAll(listOf("Directory", "Staff", "Faculties", "Offices", "Libraries")))

        // A faculty's page: its numbers, e-mail and web sites.
        d.tap("Faculties").tap("Faculty of Engineering").waitFor("0 2797 0999")
        assertTrue(d.texts().contains("info@eng.pelnevex.ac.th"))
        d.tap("Back").waitFor("Offices")

        // Staff are found by name, a page at a time; a person's page shows their contacts.
        d.tap("Staff").search("kaew", submit = true).tap("Anucha Kaewmanee").waitFor("0 2942 8122")
        assertTrue(d.texts().contains("anucha.k@pelnevex.ac.th"))
        d.tap("Back").waitFor("Offices")

        // Emergency numbers of this campus; one number is offered for a call.
        d.tap("Emergency numbers").waitFor("Fire Station")
        assertFalse(d.texts().contains("Sriracha Campus Security"))
        d.tap("Fire Station")
        assertTrue(d.dialogTexts("createEmergencyCall").contains("199"))
        d.activity.supportFragmentManager.findFragmentByTag("createEmergencyCall")!!.view!!
            .findViewById<View>(R.id.btn_emergency_call).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val call: Intent = shadowOf(d.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals(Uri.parse("tel:199"), call.data)
    }
}
