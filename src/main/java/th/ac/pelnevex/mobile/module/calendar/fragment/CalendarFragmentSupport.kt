package th.ac.pelnevex.mobile.module.calendar.fragment

import android.os.Bundle
import java.util.Calendar
import th.ac.pelnevex.mobile.httpmanager.response.AlertType
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventData
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventResponse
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

/** Someone else's public event, read only. */
fun PublicCalendarInviteFragment.Companion.getInstance(event: GetMyEventData?) =
        PublicCalendarInviteFragment().apply {
            arguments = Bundle().apply { putParcelable("myKeyEvent", event) }
        }

/** The owner's event: shown read only first, then edited (the alert and event types to pick from). */
fun CreateOrUpdateEventFragment.Companion.getInstance(alertTypes: ArrayList<AlertType>?, eventTypes: ArrayList<EventTypeDes>?,
                                                      event: GetMyEventResponse?) =
        CreateOrUpdateEventFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("alertType", alertTypes)
                putParcelableArrayList("eventList", eventTypes)
                putParcelable("dataEvent", event)
            }
        }
