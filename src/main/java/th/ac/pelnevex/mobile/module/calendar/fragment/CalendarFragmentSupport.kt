package th.ac.pelnevex.mobile.module.calendar.fragment

import android.os.Bundle
import java.util.Calendar
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils

/*
 * Members the calendar screens call under their own names.
 */

/** The year view showing [year], keeping the event types chosen on the month calendar. */
fun CalendarYearLevelFragment.Companion.newInstance(eventTypes: ArrayList<EventTypeDes>, year: Int) =
        CalendarYearLevelFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList("eventType", eventTypes) }
            calendar.set(Calendar.YEAR, year)
        }

/** Logs an analytics event; [parameters] may be null. */
fun UniversityAnalyticUtils.logEvent(eventName: String, parameters: HashMap<String, String>?) =
        trackEvent(eventName, parameters)
