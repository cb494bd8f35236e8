/*
 * Builds the title for the fragment's current calendar month, which also updates the fragment's
 * month and year fields.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import java.util.concurrent.Callable

class MonthTitleCallable(private val fragment: CalendarFragment) : Callable<Any> {
  override fun call(): Any {
    val calendar = fragment.calendar
    return CalendarFragment.formatMonthTitle(fragment, calendar)
  }
}
