/*
 * Shows the calendar as a year view; when the year view reports a month, loads that month's events
 * through an InquiryContract presenter and passes the reply to the month-level CalendarFragment
 * when one is present. The host must be a KuCalendarActivity, whose loading state is shown before
 * each request and hidden on reply or error. The presenter is attached in onCreateView and
 * detached in onDestroyView, so replies reach this fragment only in between.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import app.base.mvp.core.contract.BasePresenter
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.github.ik024.calendar_lib.custom.YearView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.httpmanager.response.InquiryEventResponse
import th.ac.pelnevex.mobile.module.calendar.activity.KuCalendarActivity
import th.ac.pelnevex.mobile.module.calendar.contract.InquiryContract
import th.ac.pelnevex.mobile.module.calendar.presenter.CalendarPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import io.b.*
import android.support.v4.app.b

/**
 * Besides being the presenter's view, the fragment implements the year view's two callback
 * interfaces and hands itself to the year view in onViewCreated.
 */
class CalendarYearLevelFragment : BaseFragment(), com.github.ik024.calendar_lib.b.b_2, YearView.a_2, InquiryContract.View2 {
    lateinit var activityCalendar: KuCalendarActivity
    /**
     * One presenter per fragment; createPresenter returns this same instance.
     */
    private var presenter: InquiryContract.Presenter = CalendarPresenter()
    private var eventType = ArrayList<EventTypeDes>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The unchecked cast throws ClassCastException if any other activity hosts this fragment.
        activityCalendar = baseActivity as KuCalendarActivity
        // Saved state wins over arguments, and an empty list covers both being absent, so
        // eventType is never null.
        eventType=savedInstanceState?.getParcelableArrayList("eventType")
                ?: arguments?.getParcelableArrayList("eventType")
                        ?: arrayListOf()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_calendar_year_level, container, false)
        // Attached before the view is returned, so the presenter has its view before the year view
        // can report a month.
        presenter.attachView(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The year view gets the app language twice, this fragment in two registration calls, a
        // year-text colour from resources, and an empty event list.
        view.findViewById<YearView>(R.id.year_view).apply {
            this.setLanguageCode(AppSettings.getInstance().getLanguage())
            this.a(this@CalendarYearLevelFragment)
            this.setDateNew(this@CalendarYearLevelFragment)
            this.setDisplayYearTextColor(ContextCompat.getColor(activityCalendar, R.color.tab_community_indicator))
            this.a(calendar, AppSettings.getInstance().getLanguage())
            this.setEventList(arrayListOf())
        }
    }

    override fun a() {
        // Requires activityCalendar to be initialized.
        activityCalendar
    }

    /**
     * Shows the activity's loading state, then picks the request by AppSettings. For month 5 of
     * year y with load-by-month on, this calls loadEvents(5, y); otherwise loadEventsByYear(y, 5),
     * as that method takes year first.
     */
    override fun a(month: Int, year: Int, day: Int) {
        println("$month $year $day")
        activityCalendar.showLoading()
        if (AppSettings.getInstance().isLoadByMonth())
            presenter.loadEvents(month,year)
        else
        presenter.loadEventsByYear(year,month)


    }

    /**
     * Acts only while this fragment fills content_container, so a late reply after leaving the
     * year level just hides the loading state.
     */
    override fun showInquiry(inquiry: InquiryEventResponse, month: Int, year: Int) {
        activityCalendar.hideLoading()
       activityCalendar.supportFragmentManager.apply {
               if (this.findFragmentById(activityCalendar.findViewById<FrameLayout>(R.id.content_container).id) is CalendarYearLevelFragment) {
                   this.b("CalendarYearLevelFragment")
                   // The month-level fragment is found by tag; if it is missing or not a
                   // CalendarFragment, nothing more happens.
                   val cal = this.findFragmentByTag("KuCalendarFragment")

                   if (cal is CalendarFragment) {
                       // The !! throws NullPointerException if the activity's calendar menu item
                       // is still null.
                       Observable.just(activityCalendar.calendarMenuItem!!)
                               .a(io.b.a.b.a_2.a())
                               .a(KuCalendarActivity.MenuVisibleConsumer)
                       cal.inquiryEventResponse = inquiry
                       // The month is stored into Calendar.MONTH as given, where January is 0.
                       cal.calendar.set(Calendar.MONTH,month)
                       cal.calendar.set(Calendar.YEAR,year)
                       // Calendar fields are recomputed only on the next read, so setting day 1
                       // before reading time keeps a current day such as 31 from rolling into the
                       // following month when the chosen month is shorter.
                       cal.calendar.set(Calendar.DAY_OF_MONTH, 1)
                       println("${cal.calendar.time}")
                       // Current and selected dates both point to the first day of the chosen
                       // month.
                       cal.currentDate = cal.calendar.time
                       cal.selectedDate = cal.calendar.time
                       Observable.fromCallable(th.ac.pelnevex.mobile.module.calendar.fragment.MonthTitleCallable(cal)).cast(String::class.java)
                               .a(io.b.a.b.a_2.a())
                               .a(
                                       th.ac.pelnevex.mobile.module.calendar.fragment.MonthTitleConsumer(cal)
                               )
                   }
               }
       }
    }


    /**
     * Hides the loading state so a failed request does not leave it on screen.
     */
    override fun showError(e: Throwable) {
        println("fail : ${e.printStackTrace()}")
        activityCalendar.hideLoading()
    }
    override fun createPresenter(): BasePresenter<*>? {
        return presenter
    }

    companion object
}
