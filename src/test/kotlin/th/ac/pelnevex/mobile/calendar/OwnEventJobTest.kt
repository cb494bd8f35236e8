package th.ac.pelnevex.mobile.calendar

import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.server.CalendarEndpoints

/** J15: the owner opens their event from the month calendar, renames it and saves, or deletes it. */
@RunWith(RobolectricTestRunner::class)
class OwnEventJobTest {

    @Test
    fun theOwnerRenamesTheirEvent() {
        val d = calendarFromHome("b6010500001").tapDay(10).tap("Project meeting")
        val screen = d.runner.current
        assertEquals(CreateOrUpdateEventActivity::class.java, screen.javaClass)
        d.waitFor("Event")

        shadowOf(screen).clickMenuItem(R.id.item_menu_edit)
        screen.findViewById<EditText>(R.id.ed_name).setText("Project review")
        shadowOf(screen).clickMenuItem(R.id.item_menu_done)
        d.runner.settle(rounds = 4)
        val confirm = (screen as AppCompatActivity).supportFragmentManager.findFragmentByTag("createLogoutDialog") as DialogFragment
        confirm.view!!.findViewById<View>(R.id.btn_confirm_calendar).performClick()
        d.runner.settle()

        val stored = CalendarEndpoints.events(d.server).first { it.get("eventId").asInt == 1 }
        assertEquals("Project review", stored.get("eventName").asString)
    }

    @Test
    fun theOwnerDeletesTheirEvent() {
        val d = calendarFromHome("b6010500001").tapDay(10).tap("Project meeting")
        val screen = d.runner.current
        shadowOf(screen).clickMenuItem(R.id.item_menu_edit)
        screen.findViewById<View>(R.id.tv_delete_event).performClick()
        d.tap("Delete", root = { ShadowDialog.getLatestDialog().window!!.decorView })
        d.runner.settle()

        assertFalse(CalendarEndpoints.events(d.server).any { it.get("eventId").asInt == 1 })
    }
}
