/*
 * Applies a computed title: it shows it, moves the calendar view to the fragment's calendar date,
 * and reloads that month's events filtered by the selected type ids.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import kotlinx.android.synthetic.main.fragment_ku_calendar.*

class MonthTitleConsumer(private val fragment: CalendarFragment) : io.b.d.e_2<String> {
  override fun accept(title: String) {
    fragment.tv_month_years_title.text = title
    val calendar = fragment.calendar
    fragment.compactcalendar_view.setCurrentDate(calendar.time)
    // filter the month's events by the selected event types
    fragment.presenter.loadEventsForMonth(fragment.activityMain, calendar, fragment.compactcalendar_view, fragment.inquiryEventResponse!!.data.events.filterTo(ArrayList()) { fragment.selectedTypeIds.contains(it.eventType.id) })
  }
}
