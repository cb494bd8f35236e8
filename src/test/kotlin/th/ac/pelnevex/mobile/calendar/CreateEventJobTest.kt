package th.ac.pelnevex.mobile.calendar

import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.wdullaer.materialdatetimepicker.date.MonthView
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.server.CalendarEndpoints

/**
 * A student creates an event from the month calendar's add button: saving without a name
 * asks for one; then the name, the start and end picked in the date and time pickers, and a type.
 */
@RunWith(RobolectricTestRunner::class)
class CreateEventJobTest {

    @Test
    fun aStudentCreatesAnEvent() {
        val d = calendarFromHome("b6010500001").openCreateForm().waitFor("Personal")
        val form = d.runner.current
        assertEquals(CreateOrUpdateEventActivity::class.java, form.javaClass)
        val before = CalendarEndpoints.events(d.server).size

        shadowOf(form).clickMenuItem(R.id.item_menu_save)
        d.waitFor("Please enter the event name")
        assertEquals(before, CalendarEndpoints.events(d.server).size)

        form.findViewById<EditText>(R.id.ed_name).setText("Study group")
        // The 15th of this month, 09:30 AM, to the 16th, 11:00 AM (the English form has a 12-hour clock).
        d.pickDate(R.id.tv_start_date, "dialogStartDate", 15)
        d.pickTime(R.id.tv_start_time, "dialogStartTime", "0930A")
        d.pickDate(R.id.tv_end_date, "dialogEndDate", 16)
        d.pickTime(R.id.tv_end_time, "dialogEndTime", "1100A")
        d.tap("Personal")
        shadowOf(form).clickMenuItem(R.id.item_menu_save)
        d.runner.settle()

        val stored = CalendarEndpoints.events(d.server).first { it.get("eventName").asString == "Study group" }
        assertEquals(4, stored.get("eventTypeId").asInt)
        assertEquals("b6010500001", stored.get("ownerId").asString)
        val month = LocalDate.now()
        assertEquals(month.withDayOfMonth(15).atTime(9, 30), local(stored.get("startDate").asString))
        assertEquals(month.withDayOfMonth(16).atTime(11, 0), local(stored.get("endDate").asString))
        // Back on the calendar, the 15th's list holds the new event.
        d.waitFor(thisMonthTitle()).tapDay(15).waitFor("Study group")
    }

    private fun local(date: String): LocalDateTime =
            CalendarEndpoints.parse(date).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()

    /** Opens the date picker from [field] and taps [day] in the month it shows, then OK. */
    private fun TileDriver.pickDate(field: Int, tag: String, day: Int) {
        runner.current.findViewById<View>(field).performClick()
        runner.settle(rounds = 4)
        val dialog = runner.current.fragmentManager.findFragmentByTag(tag).view!!
        val month = monthViews(dialog).first { it.isShown && it.month == LocalDate.now().monthValue - 1 }
        val (x, y) = (0 until month.height step 4).flatMap { y -> (0 until month.width step 4).map { x -> x to y } }
                .first { (x, y) -> month.getDayFromLocation(x.toFloat(), y.toFloat()) == day }
        val time = SystemClock.uptimeMillis()
        month.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
        month.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0))
        runner.settle(rounds = 4)
        tap("OK", root = { dialog })
    }

    private fun monthViews(view: View): List<MonthView> = when (view) {
        is MonthView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { monthViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens the time picker from [field], types [keys] (digits, then A or P) on it, then OK. */
    private fun TileDriver.pickTime(field: Int, tag: String, keys: String) {
        runner.current.findViewById<View>(field).performClick()
        runner.settle(rounds = 4)
        val dialog = runner.current.fragmentManager.findFragmentByTag(tag).view!!
        val picker = dialog.findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker_dialog)
        for (key in keys) {
            val code = KeyEvent.keyCodeFromString("KEYCODE_$key")
            picker.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            picker.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        runner.settle(rounds = 4)
        tap("OK", root = { dialog })
    }
}
