package th.ac.pelnevex.mobile.module.calendar.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import java.util.Calendar
import th.ac.pelnevex.mobile.httpmanager.response.AlertTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.Event
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.InquiryEventResponse
import th.ac.pelnevex.mobile.module.calendar.activity.KuCalendarActivity

class EventCalendarContract {
    interface View : MvpView{
        fun showCalendar(calendarView: CompactCalendarView)
        fun hideLoading()
        fun showInquiry(inquiry: InquiryEventResponse)
        fun showError(e: Throwable)
        fun showEventTypes(eventTypes: EventTypeResponse)
        fun showAlertTypes(alertTypes: AlertTypeResponse)
    }

    interface Presenter : BasePresenter<View> {
        /**
         * Takes the activity, calendar view and event list directly, so the presenter reaches UI
         * objects as well as the View.
         */
        fun loadEventsForMonth(activity: KuCalendarActivity,calendar :Calendar,calendarView: CompactCalendarView, eventList:ArrayList<Event>)
        fun loadAlertTypes(lang: Int, token: String)
        /**
         * Separate from the detachView inherited from BasePresenter; callers may need to call
         * both.
         */
        fun detach()
        fun loadEventTypes(lang: Int, token: String)

        /** Event types, then the month's events as a visitor sees them (GET events/visitors). */
        fun loadVisitorEvents(page: Int, typeId: String)

        /** The alert types, for a new event (shown by View.showAlertTypes). */
        fun loadAlertTypes()

        /** Asked by the calendar screen before it opens the new-event screen: the alert types. */
        fun requestAlertTypes()
    }

    /** The view the calendar presenter talks to: the View itself. */
    interface View2 : View
}
