/*
 * Signs in, opens day 12 of the month calendar and taps an event that someone else owns. It then
 * answers Going and checks both the status text on screen and the answer the server stored.
 */
package th.ac.pelnevex.mobile.calendar

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.server.CalendarEndpoints

/** An invitee opens someone else's event from the month calendar and answers it. */
@RunWith(RobolectricTestRunner::class)
class InvitedEventJobTest {

    @Test
    fun anInviteeAnswersFromTheCalendar() {
        val d = calendarFromHome("b6010500001").tapDay(12).tap("Lab safety briefing")
        d.waitFor("Somchai Jaidee: Not answered")
        assertEquals("Not answered", d.runner.current.findViewById<TextView>(R.id.tv_invitee_my_status).text.toString())

        d.tap("Going").waitFor("Somchai Jaidee: Going")
        val stored = CalendarEndpoints.events(d.server).first { it.get("eventId").asInt == 2 }
        // The first invitee's stored status is "A" once Going has been tapped, the same value
        // InviteeAnswerTest expects.
        assertEquals("A", stored.getAsJsonArray("invitees")[0].asJsonObject.get("status").asString)
    }
}
