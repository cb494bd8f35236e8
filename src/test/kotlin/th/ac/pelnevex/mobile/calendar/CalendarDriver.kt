package th.ac.pelnevex.mobile.calendar

import android.Manifest
import android.content.Intent
import android.os.Parcel
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.start.rowShowing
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

/** Opens the create form from the month calendar's add button (the contacts permission granted). */
fun TileDriver.openCreateForm(): TileDriver {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    runner.current.findViewById<View>(R.id.imv_has_list_add).performClick()
    runner.settle()
    return waitFor("Create event")
}

/** Taps the view [id] in the list row that shows [text]. */
fun TileDriver.tapInRow(text: String, id: Int): TileDriver {
    waitFor(text)
    (rowShowing(runner.current.window.decorView, text) ?: throw AssertionError("no row shows \"$text\"")).findViewById<View>(id).performClick()
    runner.settle(rounds = 4)
    return this
}

/**
 * Presses back on the current screen, and hands its result on as the system does: as a copy
 * made through a parcel (the host would otherwise pass the very lists the screens share).
 */
fun TileDriver.pressBack(): TileDriver {
    val screen = runner.current
    screen.onBackPressed()
    shadowOf(screen).resultIntent?.let { result ->
        val parcel = Parcel.obtain()
        result.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(screen.classLoader) }
        parcel.recycle()
        screen.setResult(shadowOf(screen).resultCode, copy)
    }
    runner.settle()
    return this
}
