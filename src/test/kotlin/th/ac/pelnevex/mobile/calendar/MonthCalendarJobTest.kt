package th.ac.pelnevex.mobile.calendar

import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.calendar.activity.KuCalendarActivity
import th.ac.pelnevex.mobile.start.rowShowing

/**
 * The month calendar from the home screen's Calendar tile: the events of a day, a jump to a
 * month from the year view, and the events filtered by type.
 */
@RunWith(RobolectricTestRunner::class)
class MonthCalendarJobTest {

    @Test
    fun aStudentSeesTheEventsOfADayJumpsFromTheYearAndFiltersByType() {
        val d = calendarFromHome("b6010500001")
        assertEquals(KuCalendarActivity::class.java, d.runner.current.javaClass)
        assertTrue("Calendar" in d.texts())

        // To another month of this year, then back to this month through the year view: the
        // month shows the year view's answer, with the student's own and invited events.
        d.runner.current.findViewById<View>(if (month() == Calendar.JANUARY) R.id.imv_calendar_right_arrow else R.id.imv_calendar_left_arrow).performClick()
        d.runner.settle()
        assertFalse(thisMonthTitle() in d.texts())
        d.runner.current.findViewById<View>(R.id.tv_month_years_title).performClick()
        d.runner.settle()
        d.tap(SimpleDateFormat("MMM", Locale.ENGLISH).format(Calendar.getInstance().time)).waitFor(thisMonthTitle())

        d.tapDay(10).waitFor("Project meeting")
        assertTrue(d.texts().containsAll(listOf("Engineering Building 2", "Activity")))
        d.tapDay(12).waitFor("Lab safety briefing")
        assertFalse("Project meeting" in d.texts())

        // The type Filter: with Activity unticked, day 10's meeting loses its marker and its row.
        assertEquals(1, d.markers(10))
        shadowOf(d.runner.current).clickMenuItem(R.id.item_calendar_menu)
        d.runner.settle()
        val filter = (d.runner.current as FragmentActivity).supportFragmentManager
                .findFragmentByTag("selectionEventTypeDialog") as DialogFragment
        val dialog = filter.dialog!!.window!!.decorView
        assertTrue(d.texts(dialog).containsAll(listOf("Class", "Activity", "Exam", "Personal")))
        rowShowing(dialog, "Activity")!!.findViewById<View>(R.id.check_selected_view).performClick()
        dialog.findViewById<View>(R.id.imb_close_dialog).performClick()
        d.runner.settle()
        assertEquals(0, d.markers(10))
        assertEquals(1, d.markers(12))
        d.tapDay(10)
        assertFalse("Project meeting" in d.texts())
    }

    private fun month() = Calendar.getInstance().get(Calendar.MONTH)

    /** The markers the month calendar draws on day [day] of the month it shows (its events there). */
    private fun TileDriver.markers(day: Int): Int {
        val view = runner.current.findViewById<CompactCalendarView>(R.id.compactcalendar_view)
        val date = Calendar.getInstance().apply { time = view.firstDayOfCurrentMonth; set(Calendar.DAY_OF_MONTH, day) }
        return view.getEvents(date.time).size
    }
}
