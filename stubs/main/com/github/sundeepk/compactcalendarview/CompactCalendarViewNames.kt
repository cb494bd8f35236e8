// Stand-in for the obfuscated method names of compact-calendar-view's CompactCalendarView that the
// app's code calls; a file that calls them imports com.github.sundeepk.compactcalendarview.a/c/d.
package com.github.sundeepk.compactcalendarview

import com.github.sundeepk.compactcalendarview.domain.Event
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** getEvents: the events of that day */
fun CompactCalendarView.a(date: Date): List<Event> = getEvents(date)

/** setLocale */
fun CompactCalendarView.a(timeZone: TimeZone, locale: Locale) = setLocale(timeZone, locale)

/** removeAllEvents (called once when the calendar is set up) */
fun CompactCalendarView.a() = removeAllEvents()

/** scrollRight: the next month */
fun CompactCalendarView.c() = scrollRight()

/** scrollLeft: the previous month */
fun CompactCalendarView.d() = scrollLeft()
