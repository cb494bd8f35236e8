package th.ac.pelnevex.mobile.calendar

import android.os.SystemClock
import android.view.MotionEvent
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The month calendar's title for this month, as the English calendar shows it. */
fun thisMonthTitle(): String = SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(Date())

/**
 * Opens the calendar from the home screen's Calendar tile as [userId] and waits for this month.
 */
fun calendarFromHome(userId: String?): TileDriver =
        TileDriver().signIn(userId).fromHome("Calendar").waitFor(thisMonthTitle())

/**
 * Taps day [day] of the month the calendar shows, where the calendar draws it: a row of day names,
 * then a row per week of seven columns starting on Sunday.
 */
fun TileDriver.tapDay(day: Int): TileDriver {
    val view = runner.current.findViewById<CompactCalendarView>(R.id.compactcalendar_view)
    val first = Calendar.getInstance().apply { time = view.firstDayOfCurrentMonth }
    val cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1
    // The calendar's own measures: a cell's size and the padding before the first column and row.
    val controller = field(view, "compactCalendarController")!!
    fun measure(name: String) = (field(controller, name) as Int).toFloat()
    val x = measure("paddingWidth") + (cell % 7) * measure("widthPerDay")
    val y = measure("paddingHeight") + (cell / 7 + 1) * measure("heightPerDay")
    val time = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    runner.settle(rounds = 4)
    return this
}

private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)
