package th.ac.pelnevex.mobile.calendar

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.server.CalendarEndpoints

/** J14: a student creates an event from the month calendar's add button. */
@RunWith(RobolectricTestRunner::class)
class CreateEventJobTest {

    @Test
    fun aStudentCreatesAnEvent() {
        val d = calendarFromHome("b6010500001").openCreateForm().waitFor("Personal")
        val form = d.runner.current
        assertEquals(CreateOrUpdateEventActivity::class.java, form.javaClass)

        form.findViewById<EditText>(R.id.ed_name).setText("Study group")
        d.tap("Personal")
        shadowOf(form).clickMenuItem(R.id.item_menu_save)
        d.runner.settle()

        val stored = CalendarEndpoints.events(d.server).first { it.get("eventName").asString == "Study group" }
        assertEquals(4, stored.get("eventTypeId").asInt)
        assertEquals("b6010500001", stored.get("ownerId").asString)
        // Back on the calendar, today's list holds the new event.
        d.waitFor(thisMonthTitle()).waitFor("Study group")
    }
}
