/*
 * Drives the calendar screen: it fetches event types, then the matching event list, through
 * chained calendar API calls, and turns an event list into day markers on a CompactCalendarView.
 * Each load reads the user id and token (and, for member loads, the language) from AppSettings and
 * requests event types. A mapper shows those types on the view and flatMaps into a second request,
 * whose response goes to showInquiry. Error result codes become ResponseErrorException: those
 * flagged isResultCode42202 go to UniversityHttpManager.handleError, and all others go to
 * showError. The view is a nullable field set by attachView and cleared by detachView, so
 * callbacks that reach it through view?. do nothing after detach.
 */
package th.ac.pelnevex.mobile.module.calendar.presenter

import app.base.mvp.core.contract.MvpView
import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.CalendatData
import th.ac.pelnevex.mobile.httpmanager.response.Event
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.InquiryEventResponse
import th.ac.pelnevex.mobile.module.calendar.activity.KuCalendarActivity
import th.ac.pelnevex.mobile.module.calendar.contract.EventCalendarContract
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import th.ac.pelnevex.mobile.utils.parseDate
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class CalendarEventPresenter : EventCalendarContract.Presenter {
    private var view: EventCalendarContract.View2? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(mvpView: MvpView) {
        // The cast throws ClassCastException unless the view implements
        // EventCalendarContract.View2.
        this.view = mvpView as EventCalendarContract.View2
    }

    /**
     * The Disposable returned by subscribe is dropped, so nothing here cancels the request on
     * detach.
     */
    @SuppressLint("CheckResult")
    override fun loadEventTypes(page: Int, typeId: String) {
        val userId = AppSettings.getInstance().getUserId()
        val token = AppSettings.getInstance().getToken()
        val language = AppSettings.getInstance().getLanguage()

        try {
            // getCalendarApi()!! throws NullPointerException when no API is available, and the
            // outer catch only logs it. flatMap takes an unlimited number of concurrent inner
            // requests.
            UniversityHttpManager.getInstance().getCalendarApi()!!
                    .getEventType(token, "SWU", "001", userId, language)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .flatMap(EventTypeMapper(token, "SWU", "001", userId, language, page, typeId), Int.MAX_VALUE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ inquiryResponse ->

                        if (UniversityFormatUtils.getInstance().isUniversityId(inquiryResponse.resultCode)) {
                            // In RxJava, an exception thrown inside this onNext lambda disposes
                            // the subscription and is passed to the error lambda below. An error
                            // result code therefore reaches the same branch as a network failure.
                            throw ResponseErrorException(
                                    ExceptionResponse(
                                            inquiryResponse.resultCode.toString(),
                                            inquiryResponse.resultDescription,
                                            inquiryResponse.developerMessage))
                        } else {
                            view?.showInquiry(inquiryResponse)
                        }

                    }) { throwable ->
                        throwable.printStackTrace()
                        if (throwable is ResponseErrorException) {
                            // handleError needs the hosting BaseActivity. If the view is gone or
                            // its context is not a BaseActivity, the safe cast yields null and
                            // nothing is done.
                            if (throwable.isResultCode42202) {

                                (view?.context as? BaseActivity)?.let { UniversityHttpManager.getInstance().handleError(throwable, it, true) }

                            } else {
                                view?.showError(throwable)
                            }
                        } else {
                            view?.showError(throwable)
                        }
                    }
        } catch (e: Exception) {
            // Only exceptions thrown while building or subscribing the chain land here. Failures
            // during the requests go to the error lambda instead.
            e.printStackTrace()
        }

    }

    @SuppressLint("CheckResult")
    override fun loadVisitorEvents(page: Int, typeId: String) {
        val userId = AppSettings.getInstance().getUserId()
        val token = AppSettings.getInstance().getToken()
        // A mutable holder starting at 0. VisitorEventMapper reads ref.element as the offset for
        // the visitor request.
        val offset = Ref.IntRef()
        offset.element = 0

        try {
            // The type request is sent with an empty language here, and the visitor event request
            // takes no language argument.
            UniversityHttpManager.getInstance().getCalendarApi()!!
                    .getEventType(token, "SWU", "001", userId, "")
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .flatMap(VisitorEventMapper(token, "SWU", "001", userId, page, typeId, offset), Int.MAX_VALUE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ inquiryResponse ->

                        if (UniversityFormatUtils.getInstance().isUniversityId(inquiryResponse.resultCode)) {
                            throw ResponseErrorException(
                                    ExceptionResponse(
                                            inquiryResponse.resultCode.toString(),
                                            inquiryResponse.resultDescription,
                                            inquiryResponse.developerMessage))
                        } else {
                            view?.showInquiry(inquiryResponse)
                        }

                    }) { throwable ->
                        throwable.printStackTrace()
                        if (throwable is ResponseErrorException) {
                            if (throwable.isResultCode42202) {

                                UniversityHttpManager.getInstance().handleError(throwable, view?.context as BaseActivity, true)

                            } else {
                                view?.showError(throwable)
                            }
                        } else {
                            view?.showError(throwable)
                        }
                    }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The second step of loadEventTypes. It receives the event-type response, pushes it to the
     * view without checking its result code, and returns the event inquiry for the requested page.
     */
    private inner class EventTypeMapper(
            private val token: String,
            private val university: String,
            private val campus: String,
            private val userId: String,
            private val language: String,
            private val page: Int,
            private val typeId: String) : Function<Any, Observable<InquiryEventResponse>> {


        /**
         * These are fixed, so every inquiry asks for offset 0 with limit 999.
         */
        private val offset = 0
        private val limit = 999

        @Throws(Exception::class)
        override fun apply(t: Any): Observable<InquiryEventResponse> {

            // Any other emission makes this cast throw ClassCastException, which RxJava routes to
            // the error lambda.
            val eventTypeResponse = t as EventTypeResponse
            // The request that follows sends page + 1, so page 0 asks for 1. typeId.toInt() throws
            // NumberFormatException on a non-numeric id. The access flag is 1 for a signed-out
            // user and 0 when signed in.
            view?.showEventTypes(eventTypeResponse)

            //GetEventList
            return UniversityHttpManager.getInstance().getCalendarApi()!!
                    .inquiryEvent(
                            token,
                            university,
                            campus,
                            userId,
                            language,
                            page + 1,
                            typeId.toInt(),
                            if (!AppSettings.getInstance().isLoggedIn()) 1 else 0,
                            offset,
                            limit)
        }
    }

    /**
     * The second step of loadVisitorEvents. Unlike EventTypeMapper, it checks the event-type
     * result code first and fails the whole chain with ResponseErrorException before any events
     * are requested.
     */
    private inner class VisitorEventMapper(
            private val token: String,
            private val university: String,
            private val campus: String,
            private val userId: String,
            private val page: Int,
            private val typeId: String,
            private val ref: Ref.IntRef) : Function<Any, Observable<InquiryEventResponse>> {

        private val limit = 999

        @Throws(Exception::class)
        override fun apply(t: Any): Observable<InquiryEventResponse> {

            val eventTypeResponse = t as EventTypeResponse

            if (UniversityFormatUtils.getInstance().isUniversityId(eventTypeResponse.resultCode)) {
                throw ResponseErrorException(
                        ExceptionResponse(
                                eventTypeResponse.resultCode.toString(),
                                eventTypeResponse.resultDescription,
                                eventTypeResponse.developerMessage))
            } else {

                view?.showEventTypes(eventTypeResponse)

                // Page 0 is sent as 1. The offset is read from ref when apply runs, not when the
                // mapper was built.
                return UniversityHttpManager.getInstance().getCalendarApi()!!
                        .inquiryEventVisitor(
                                token,
                                university,
                                campus,
                                userId,
                                page + 1,
                                typeId.toInt(),
                                ref.element,
                                limit)
            }
        }
    }

    /**
     * Replaces every marker on calendarView with one entry per day of each event, then hands the
     * view back through showCalendar. The passed calendar is overwritten and advanced for each
     * event, so its time afterwards is not the caller's.
     */
    override fun loadEventsForMonth(activity: KuCalendarActivity, calendar: Calendar, calendarView: CompactCalendarView, events: java.util.ArrayList<Event>) {
        val result = ArrayList<com.github.sundeepk.compactcalendarview.domain.Event>()

        calendarView.removeAllEvents()
        // A single Calendar is reused for the end time of every event.
        val endCalendar = Calendar.getInstance()
        val dateFormat = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"
        for (event in events) {
            // Start and end are parsed with the same pattern and an English locale. event!! throws
            // on a null list entry.
            calendar.time = parseDate(event!!.startDate, dateFormat, Locale("en"))
            endCalendar.time = parseDate(event.endDate, dateFormat, Locale("en"))

            // Counts calendar days, ignoring clock times. Start 10th 09:00, end 12th 08:00 gives 2,
            // so entries go on the 10th, 11th and 12th. End on an earlier day makes the loop empty.
            val between = Math.round((startOfDay(endCalendar).timeInMillis - startOfDay(calendar).timeInMillis) / TimeUnit.DAYS.toMillis(1).toDouble())

            // This is captured before the loop, so every per-day entry carries the event's real
            // start while calendar moves forward one day per pass.
            val startDate = calendar.time
            // one calendar entry for every day the event spans
            for (i in 0..between) {
                // Each entry is timed at the start's clock time on successive days. A start of the
                // 10th at 09:00 gives entries at 09:00 on the 10th, 11th and 12th, all in the same
                // colour and sharing the same data.
                result.add(th.ac.pelnevex.mobile.httpmanager.response.Event(ContextCompat.getColor(activity, R.color.color_button_event_calendar), calendar.timeInMillis,
                        CalendatData(startDate,
                                endCalendar.time,
                                event.eventName,
                                event,
                                event.eventType,
                                event.locationName,
                                event.invitedCount)
                ))
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        // All markers are added in one call after every event has been expanded.
        calendarView.addEvents(result)

        // This needs an attached view: after detachView, view!! throws NullPointerException.
        view!!.showCalendar(calendarView)
    }


    /**
     * Returns a copy set to midnight in the calendar's own time zone, leaving source unchanged, so
     * the day count compares dates only. Rounding the millisecond difference keeps a 23- or
     * 25-hour day counting as one.
     */
    private fun startOfDay(source: Calendar): Calendar {
        val day = source.clone() as Calendar
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        return day
    }

    /**
     * There is no observeOn here, so both callbacks run on whatever thread the API delivers on. A
     * failure only hides the loading indicator, and there is no try block around the chain.
     */
    override fun loadAlertTypes() {
        val userId = AppSettings.getInstance().getUserId()
        val token = AppSettings.getInstance().getToken()
        val language = AppSettings.getInstance().getLanguage()

        UniversityHttpManager.getInstance().getCalendarApi()!!
                .getAlertType(token, "SWU", "001", userId, language)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ alertTypeResponse -> view?.showAlertTypes(alertTypeResponse) }) { throwable ->
                    throwable.printStackTrace()
                    view?.hideLoading()
                }
    }

    /**
     * The calendar screen asks for this when a signed-in user's month is shown: the event types,
     * then the month's events ([loadEventTypes] sends the member access type for a signed-in user).
     */
    override fun loadAlertTypes(lang: Int, token: String) = loadEventTypes(lang, token)

    /**
     * Delegates to the parameterless loadAlertTypes.
     */
    override fun requestAlertTypes() = loadAlertTypes()

    /**
     * Same as detachView: clears the view reference.
     */
    override fun detach() = detachView()
}
