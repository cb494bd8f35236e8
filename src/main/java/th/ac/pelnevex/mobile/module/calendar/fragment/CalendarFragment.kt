/*
 * Runs the month view of the calendar: it shows a month grid with a title, loads that month's data
 * through the presenter, and lists the events for the chosen day. The presenter calls back through
 * showEventTypes, showInquiry, showAlertTypes and showCalendar. Event types are kept in eventTypes
 * and selectedTypeIds, and every event list sent to the view is filtered by selectedTypeIds.
 * formatMonthTitle also sets currentMonth and year, which loadEvents reads, so the title must be
 * computed before a load.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import app.base.mvp.core.contract.BasePresenter
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.github.sundeepk.compactcalendarview.CompactCalendarView
import kotlinx.android.synthetic.main.fragment_ku_calendar.*
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.AlertTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.InquiryEventResponse
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.activity.KuCalendarActivity
import th.ac.pelnevex.mobile.module.calendar.adapter.CalendarEventAdapter
import th.ac.pelnevex.mobile.module.calendar.contract.EventCalendarContract
import th.ac.pelnevex.mobile.module.calendar.presenter.CalendarEventPresenter
import th.ac.pelnevex.mobile.module.login.activity.UniversitySelectedLoginActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import io.b.*
import com.i.a.*
import com.github.sundeepk.compactcalendarview.a
import com.github.sundeepk.compactcalendarview.c
import com.github.sundeepk.compactcalendarview.d
import android.support.v4.app.a
import android.support.v4.app.d

class CalendarFragment : BaseFragment(), AppDialogFragment.OnEventTypeListener, EventCalendarContract.View2 {

  override fun onClose() {

  }

  lateinit var activityMain: KuCalendarActivity
  lateinit var rxPermissions: com.i.a.b_2
  lateinit var calendatAdapter: CalendarEventAdapter
  var eventTypeResponse: EventTypeResponse? = null
  var inquiryEventResponse: InquiryEventResponse? = null
  private var monthNames: MutableList<String>? = null

  /**
   * Indexes monthNames by the 0-based Calendar.MONTH, so the array loaded in onCreate needs twelve
   * entries. As a side effect it sets monthName, currentMonth and year for later loads.
   */
  private fun formatMonthTitle(calendar: Calendar): String {
    monthName = monthNames!![calendar.get(Calendar.MONTH)]
    currentMonth = calendar.get(Calendar.MONTH)
    year = calendar.get(Calendar.YEAR).toString()
    print("monthOutput : " + monthName + " " + year + " ")
    // the Thai calendar shows Buddhist Era years
    return if ("en" == AppSettings.getInstance().language)
      monthName + " " + year
    else
      "$monthName ${year.toInt() + 543}"
  }

  /**
   * Logged-in users go through loadAlertTypes, and others through loadEventTypes. Both receive the
   * 0-based month and the Gregorian year as a string.
   */
  private fun loadEvents() {
    showProgress2()
    if (AppSettings.getInstance().isLoggedIn) {
      presenter.loadAlertTypes(currentMonth, year)
    } else {
      presenter.loadEventTypes(currentMonth, year)
    }
  }

  override fun createPresenter(): BasePresenter<*> {
    return presenter as BasePresenter<*>
  }

  var presenter: EventCalendarContract.Presenter = CalendarEventPresenter()

  private val eventDates = ArrayList<com.github.sundeepk.compactcalendarview.b.a_2>()

  /**
   * The view is moved to currentDate only when it equals selectedDate. In either case the list is
   * refilled from what the view returns for selectedDate.
   */
  override fun showCalendar(view: CompactCalendarView) {
    hideProgress2()
    if (currentDate == selectedDate) {
      view.setCurrentDate(currentDate)
    }
    val eventDateCurrent = view.a(selectedDate)
    calendatAdapter.items = eventDateCurrent
    calendatAdapter.notifyDataSetChanged()
  }

  override fun showError(e: Throwable) {
    hideProgress2()
    e.printStackTrace()
  }

  /**
   * Stores the user's choice and re-filters the month's events already loaded. If no inquiry has
   * arrived yet, only the selection is kept, and showInquiry applies it later.
   */
  override fun onEventTypesSelected(types: ArrayList<EventTypeDes>) {
    eventTypes = types
    selectedTypeIds = types.filter { it.isSelected }.map { it.id }.toSet()
    // filter the month's events by the selected event types
    if (inquiryEventResponse?.data != null) {
      presenter.loadEventsForMonth(activityMain, calendar, compactcalendar_view, inquiryEventResponse!!.data.events.filterTo(ArrayList()) { selectedTypeIds.contains(it.eventType.id) })
    }
  }

  /**
   * Opens event creation for currentDate with request code 2. The result comes back to
   * onActivityResult, which reloads. eventTypeResponse stays null here if showEventTypes has not
   * run yet.
   */
  override fun showAlertTypes(response: AlertTypeResponse) {
    activityMain.dismissProgressDialog()
    Intent(activityMain, CreateOrUpdateEventActivity::class.java).apply {
      putExtra("dateEvent", currentDate?.time)
      putExtra("alertTypeAll", (response as Parcelable?))
      putExtra("eventList", eventTypeResponse as Parcelable?)
      putExtra("isCreateEvent", true)
    }
        .run {
          startActivityForResult(this, 2)
        }
  }

  override fun showEventTypes(response: EventTypeResponse) {
    // The types and their selection are taken from the server only the first time. Later month
    // loads keep whatever the user has selected or deselected.
    if (eventTypes.isEmpty()) {
      eventTypes = response.data.eventTypes
      selectedTypeIds = response.data.eventTypes.filter { it.isSelected }.map { it.id }.toSet()
    }
    eventTypeResponse = response
    calendatAdapter.events = response.data.eventTypes
  }

  /**
   * Events whose type id is not in selectedTypeIds are dropped before display. If the set is
   * empty, no events are shown.
   */
  override fun showInquiry(response: InquiryEventResponse) {
    inquiryEventResponse = response
    if (inquiryEventResponse?.data != null) {
      presenter.loadEventsForMonth(activityMain, calendar, compactcalendar_view, inquiryEventResponse!!.data.events.filterTo(ArrayList()) { selectedTypeIds.contains(it.eventType.id) })
    }
  }

  override fun hideLoading() {
    activityMain.dismissProgressDialog()
  }

  private var monthName = ""

  var year = ""
  private var currentMonth: Int = 0
  /**
   * The day the user last tapped. It is put into the create-event intent as epoch milliseconds.
   */
  var currentDate: Date? = Date()
  /**
   * The day whose events are listed. A month scroll moves it to the new month while keeping its
   * day of month.
   */
  var selectedDate = Date()

  /**
   * One result code closes the host activity. Every other result, including a cancel, reloads the
   * current month.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == 8392) {
      activity?.finish()
    } else {
      loadEvents()
    }
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Throws ClassCastException if the host activity is not a KuCalendarActivity.
    activityMain = baseActivity as KuCalendarActivity
    rxPermissions = com.i.a.b_2(activityMain)
    calendatAdapter = CalendarEventAdapter(activityMain, eventDates, this)
    monthNames = activity?.resources?.getStringArray(th.ac.pelnevex.mobile.R.array.month_array)?.toMutableList()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val inflaterView = inflater.inflate(th.ac.pelnevex.mobile.R.layout.fragment_ku_calendar, container, false)
    // Attached here and detached in onDestroyView, so presenter callbacks line up with the view's
    // lifetime.
    presenter.attachView(this)
    return inflaterView
  }

  override fun onDestroyView() {
    super.onDestroyView()
    presenter.detach()
  }

  /**
   * A copy of the tapped day's events, separate from the adapter's items.
   */
  var dayEvents: MutableList<com.github.sundeepk.compactcalendarview.b.a_2> = ArrayList()
  var selectedTypeIds: Set<Int> = setOf()
  var eventTypes: ArrayList<EventTypeDes> = ArrayList()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    compactcalendar_view.a(TimeZone.getDefault(), Locale.ENGLISH)
    compactcalendar_view.setFirstDayOfWeek(Calendar.SUNDAY)
    compactcalendar_view.a()

    compactcalendar_view.setListener(object : CompactCalendarView.CompactCalendarViewListener {
      // Tapping a day sets both currentDate and selectedDate. The next showCalendar then also
      // moves the view to that day.
      override fun onDayClick(date: Date) {
        currentDate = date
        selectedDate = date
        val data = compactcalendar_view.a(date)
        dayEvents = data.toMutableList()
        calendatAdapter.items = data
        calendatAdapter.notifyDataSetChanged()
      }

      // The fragment's calendar is moved to the scrolled month before the title is built, so
      // currentMonth and year follow it.
      override fun onMonthScroll(date: Date) {
        println("Month was scrolled to: " + date)
        val monthScroll = Calendar.getInstance()
        val pageCalendar = Calendar.getInstance()
        pageCalendar.time = date
        calendar.time = pageCalendar.time
        tv_month_years_title.text = formatMonthTitle(pageCalendar)
        monthScroll.time = date
        val caldateCreate = Calendar.getInstance()
        val calfirstDay = Calendar.getInstance()
        calfirstDay.time = date
        // Keeps the selected day of month. With the default lenient Calendar, day 31 in a 30-day
        // month rolls over to the 1st of the following month.
        caldateCreate.time = selectedDate
        caldateCreate.set(Calendar.MONTH, calfirstDay.get(Calendar.MONTH))
        caldateCreate.set(Calendar.YEAR, calfirstDay.get(Calendar.YEAR))
        selectedDate = caldateCreate.time
        if (AppSettings.getInstance().isLoggedIn) {
          presenter.loadAlertTypes(monthScroll.get(Calendar.MONTH), monthScroll.get(Calendar.YEAR).toString())
        } else {
          presenter.loadEventTypes(monthScroll.get(Calendar.MONTH), monthScroll.get(Calendar.YEAR).toString())
        }
      }
    })

    rc_calendar_task.setHasFixedSize(true)
    rc_calendar_task.layoutManager = LinearLayoutManager(activityMain)
    rc_calendar_task.adapter = calendatAdapter
    // English uses three-letter day names; other languages use the day_array resource.
    if (AppSettings.getInstance().language == "en")
      compactcalendar_view.setUseThreeLetterAbbreviation(true)
    else
      compactcalendar_view.setDayColumnNames(activityMain.resources.getStringArray(R.array.day_array))

    // Must run before loadEvents, because it sets currentMonth and year.
    tv_month_years_title.text = formatMonthTitle(this.calendar)
    loadEvents()

    com.d.a.c.b_2.a(imv_has_list_add)
        .c(500, TimeUnit.MILLISECONDS)
        .a(io.b.d.e_2<Any> {
          // A logged-in user is asked for READ_CONTACTS. Alert types are requested only when the
          // result is granted, and that request ends in showAlertTypes.
          if (AppSettings.getInstance().isLoggedIn) {
            rxPermissions.b(Manifest.permission.READ_CONTACTS).a(io.b.d.e_2<Boolean> { granted ->
              if (granted) {
                UniversityAnalyticUtils.getInstance().logEvent("CreateEvent_select", null)
                activityMain.showProgressDialog()
                presenter.requestAlertTypes()
              }
            })
          } else {
            // Started from the activity, so request code 99 goes to the activity's
            // onActivityResult and not to this fragment's.
            activityMain.startActivityForResult(Intent(activityMain, UniversitySelectedLoginActivity::class.java), 99)
            activityMain.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
          }
        })
    // Opens CalendarYearLevelFragment in content_container, passing the current event types and
    // the Gregorian year. The calendar menu item is hidden while it is shown.
    tv_month_years_title.setOnClickListener {
      year = calendar.get(Calendar.YEAR).toString()

      val activity = activityMain
      val list = eventTypes
      val year = year.toInt()

      activity.calendarMenuItem = activity.optionsMenu?.findItem(R.id.item_calendar_menu)
      activity.calendarMenuItem?.isVisible = false

      val yearFragment = CalendarYearLevelFragment.newInstance(list, year)
      val manager = activity.supportFragmentManager.a()
      manager.a(activity.findViewById<FrameLayout>(R.id.content_container).id, yearFragment, "CalendarYearLevelFragment").a("CalendarYearLevelFragment").d()
    }

    com.d.a.c.b_2.a(imv_calendar_left_arrow)
        .c(500, TimeUnit.MILLISECONDS)
        .a(io.b.d.e_2<Any> { compactcalendar_view.d() })

    com.d.a.c.b_2.a(imv_calendar_right_arrow)
        .c(500, TimeUnit.MILLISECONDS)
        .a(io.b.d.e_2<Any> { compactcalendar_view.c() })
  }

  companion object {
    /** The month calendar, opened on the current month. */
    fun newInstance() = CalendarFragment()

    /**
     * Gives other classes in this package access to the private formatter, together with its side
     * effects on currentMonth and year.
     */
    fun formatMonthTitle(fragment: CalendarFragment, calendar: Calendar) =
        fragment.formatMonthTitle(calendar)
  }

}
