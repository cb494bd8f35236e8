/*
 * Shows an existing calendar event in a form inside CreateOrUpdateEventActivity, and takes changes
 * to its dates, times, alert, location and invitees. onCreate reads the host, the alert types, the
 * event types and the event from arguments or saved state. onCreateView attaches the presenter and
 * onViewCreated fills every label, wires the controls and leaves the form read-only. The start and
 * end dates, location and invitee lists are shared state. Picker callbacks, the alert listener,
 * UpdateEventContract.View2 callbacks and onActivityResult all read and change them. Presenter
 * callbacks open the invitee screens with request codes 1 and 10, and onActivityResult applies
 * what those screens return.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import app.base.mvp.core.contract.BasePresenter
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.g.a.t
import com.github.pavlospt.CircleView
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import info.abdolahi.CircularMusicProgressBar

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.joda.time.DateTime
import org.joda.time.chrono.BuddhistChronology

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.requestmodel.InviteesRequest
import th.ac.pelnevex.mobile.httpmanager.response.AlertType
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.httpmanager.response.GetInviteeStatusTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatus
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusResponse
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.activity.SearchFriendNewActivity
import th.ac.pelnevex.mobile.module.calendar.activity.ShowInviteeAllActivity
import th.ac.pelnevex.mobile.module.calendar.adapter.EventTypeAdapter
import th.ac.pelnevex.mobile.module.calendar.contract.UpdateEventContract
import th.ac.pelnevex.mobile.module.calendar.presenter.EventPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.applyAvatarStyle
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import th.ac.pelnevex.mobile.utils.formatDate
import th.ac.pelnevex.mobile.utils.parseDate
import io.b.*
import io.b.d.*
import com.i.a.*
import com.g.a.a
import com.bumptech.glide.a
import com.bumptech.glide.f.*
import com.wdullaer.materialdatetimepicker.date.a
import com.wdullaer.materialdatetimepicker.date.b
import com.wdullaer.materialdatetimepicker.time.a
import com.wdullaer.materialdatetimepicker.time.b

/**
 * Acts as the listener for the date picker, time picker and alert dialog, and as the presenter's
 * view. The "dialogStartDate", "dialogEndDate", "dialogStartTime" and "dialogEndTime" tags decide
 * which of start or end a callback changes.
 */
class CreateOrUpdateEventFragment : BaseFragment(),
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    AppDialogFragment.OnAlertTypeListener,
    UpdateEventContract.View2 {

    /**
     * Alert choices read in onCreate under the "alertType" key.
     */
    var alertTypes: ArrayList<AlertType>? = null
    /**
     * The event being shown, under "dataEvent". onViewCreated, showStatusType and
     * showLocationError dereference eventData.data with !!, so both must be present by then.
     */
    var eventData: GetMyEventResponse? = null
    private var eventTypes: ArrayList<EventTypeDes>? = null
    private var eventTypeAdapter: EventTypeAdapter? = null
    /**
     * Value of the last alert picked in onAlertTypeSelected, stored alongside its label.
     */
    var selectedAlertValue = 0
    /**
     * Event type chosen in the type list through setEventType.
     */
    var eventType: EventTypeDes? = null
    /**
     * Host activity cast in onCreate. Keyboard hiding, dialogs, back navigation and the Context
     * for views all go through it.
     */
    lateinit var activityMain: CreateOrUpdateEventActivity
    /**
     * Start instant: parsed from the event in onViewCreated, then changed by the picker callbacks.
     * Reading it before onViewCreated throws because it is lateinit.
     */
    lateinit var start: Date
    /**
     * End instant, with the same lifecycle as start. Picking a start date or time overwrites it
     * with the start instant.
     */
    lateinit var end: Date
    /**
     * Coordinates begin as the event's values and are replaced by a 442 activity result.
     */
    var latitude: Double? = null
    var longitude: Double? = null
    private var locationName = ""
    /**
     * Created in onCreate around the host activity. Its READ_CONTACTS request guards the
     * add-invite control.
     */
    lateinit var rxPermissions: com.i.a.b_2

    var eventName = ""
    var eventDescription = ""
    var eventNameTh = ""
    var eventDescriptionTh = ""

    var newerror = 0

    /**
     * Invitees already on the event, copied with status "P" by showLocationError the first time it
     * runs. While it is empty, showStatusType lists the event's own invitees.
     */
    var newInvitees = arrayListOf<InviteesRequest>()

    /**
     * Invitees returned by the search screen (request code 1). When not empty, they are what
     * showLocationError passes back to that screen.
     */
    var selectedInvitees = arrayListOf<InviteesRequest>()

    /**
     * Invitees removed on the invitee list screen (request code 10). showLoading sends them to the
     * presenter when the list is not empty.
     */
    private var deletedInvitees: ArrayList<InviteeStatus>? = arrayListOf()

    var defaultLatitude: Double? = 0.0

    override fun onClose() {

    }

    var defaultLongitude: Double? = 0.0

    /**
     * Created with the fragment, so createPresenter hands the base class this same instance.
     */
    var presenter: UpdateEventContract.Presenter = EventPresenter()

    override fun createPresenter(): BasePresenter<*> = presenter as BasePresenter<*>

    /**
     * Hides the keyboard, then shows an info dialog with the same two strings as showDateError.
     */
    override fun dismissDialog() {
        activityMain.hideKeyboard()
        activityMain.showInfoDialog(
            getString(R.string.create_event_dialog_error_location_title),
            getString(R.string.messenge_error_public_qr))
    }

    /**
     * Only the date fields change; the time of day on the old start or end is kept. monthOfYear is
     * zero-based like Calendar.MONTH, so March arrives as 2 and becomes 3 for Joda's one-based
     * month.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        if (view?.tag == "dialogStartDate") {
            val calendar3 = Calendar.getInstance()
            calendar3.time = start

            calendar3.set(Calendar.YEAR, year)
            calendar3.set(Calendar.MONTH, monthOfYear)
            calendar3.set(Calendar.DATE, dayOfMonth)

            // English shows the Gregorian year. Other languages show Thai month text followed by
            // the Buddhist-era year, which is the Gregorian year plus 543.
            if (AppSettings.getInstance().isEnglish()) {
                val startDate = formatDate(calendar3.time, "dd MMM yyyy", Locale("en"))
                requireView().findViewById<TextView>(R.id.tv_start_date).text = (startDate)
            } else {
                // Thai display uses the Buddhist calendar year
                val dateTime2 = DateTime(calendar3.get(Calendar.YEAR),
                                         (calendar3.get(Calendar.MONTH) + 1),
                                         calendar3.get(Calendar.DATE),
                                         calendar3.get(Calendar.HOUR),
                                         calendar3.get(Calendar.MINUTE)).withChronology(
                    BuddhistChronology.getInstance())

                requireView().findViewById<TextView>(R.id.tv_start_date).text =
                        formatDate(calendar3.time, "dd MMM", Locale("th")) + " " + dateTime2.year
            }

            // Picking a start date also moves end to the same instant and copies the date label.
            // The start time label is copied into the end time label as well.
            start = calendar3.time
            end = calendar3.time
            requireView().findViewById<TextView>(R.id.tv_end_date).text =
                    requireView().findViewById<TextView>(R.id.tv_start_date).text
            requireView().findViewById<TextView>(R.id.tv_end_time).text =
                    requireView().findViewById<TextView>(R.id.tv_start_time).text
        } else if (view?.tag == "dialogEndDate") {
            // Picking an end date changes only end and its label, and leaves start as it is.
            val calendar3 = Calendar.getInstance()
            calendar3.time = end

            calendar3.set(Calendar.YEAR, year)
            calendar3.set(Calendar.MONTH, monthOfYear)
            calendar3.set(Calendar.DATE, dayOfMonth)

            if (AppSettings.getInstance().isEnglish()) {
                val startDate = formatDate(calendar3.time, "dd MMM yyyy", Locale("en"))
                requireView().findViewById<TextView>(R.id.tv_end_date).text = (startDate)
            } else {
                val dateTime2 = DateTime(calendar3.get(Calendar.YEAR),
                                         (calendar3.get(Calendar.MONTH) + 1),
                                         calendar3.get(Calendar.DATE),
                                         calendar3.get(Calendar.HOUR),
                                         calendar3.get(Calendar.MINUTE)).withChronology(
                    BuddhistChronology.getInstance())

                requireView().findViewById<TextView>(R.id.tv_end_date).text =
                        formatDate(calendar3.time, "dd MMM", Locale("th")) + " " + dateTime2.year
            }

            end = calendar3.time
        }
    }

    /**
     * Seconds are set from the picker as well, so start keeps no stale seconds. For example,
     * picking 09:30 sets both start and end to 09:30 on the start's day.
     */
    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
        if (view?.tag == "dialogStartTime") {
            val calendar3 = Calendar.getInstance()
            calendar3.time = start
            calendar3.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar3.set(Calendar.MINUTE, minute)
            calendar3.set(Calendar.SECOND, second)
            requireView().findViewById<TextView>(R.id.tv_start_time).text =
                    formatDate(calendar3.time, "HH:mm",
                               if (AppSettings.getInstance().isEnglish()) Locale("en") else Locale(
                                   "th"))

            // As with the start date, choosing a start time resets end to start, and copies both
            // labels so the end fields show the same moment.
            start = calendar3.time
            end = calendar3.time
            requireView().findViewById<TextView>(R.id.tv_end_time).text =
                    requireView().findViewById<TextView>(R.id.tv_start_time).text
            requireView().findViewById<TextView>(R.id.tv_end_date).text =
                    requireView().findViewById<TextView>(R.id.tv_start_date).text
        } else if (view?.tag == "dialogEndTime") {
            // The end time applies to the current end day, which may differ from the start day
            // after an end-date pick.
            val calendar3 = Calendar.getInstance()
            calendar3.time = end
            calendar3.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar3.set(Calendar.MINUTE, minute)
            calendar3.set(Calendar.SECOND, second)
            requireView().findViewById<TextView>(R.id.tv_end_time).text =
                    formatDate(calendar3.time, "HH:mm",
                               if (AppSettings.getInstance().isEnglish()) Locale("en") else Locale(
                                   "th"))

            end = calendar3.time
        }
    }

    /**
     * Language is tested with getLanguage() == "en". A type with no name in that language shows
     * the literal text "null".
     */
    override fun onAlertTypeSelected(type: AlertType) {
        val localeName: String = if (AppSettings.getInstance().getLanguage() == "en") {
            type.nameEn ?: "null"
        } else {
            type.nameTh ?: "null"
        }
        selectedAlertValue = type.value
        requireView().findViewById<TextView>(R.id.tv_alert_selected).text = localeName
    }

    /**
     * Builds the list handed to ShowInviteeAllActivity. If newInvitees is empty and the event
     * already has invitees, it copies the event's invitees with all their fields. In every other
     * case it uses selectedInvitees, puts the single name into both first-name fields and leaves
     * the last names empty.
     */
    override fun showStatusType(inviteeStatusType: GetInviteeStatusTypeResponse) {
        val newInviteeStatus: InviteeStatusResponse = InviteeStatusResponse()
        if (newInvitees.isEmpty() && eventData!!.data!!.listInviteeStatus.data.invitees.isNotEmpty()) {
            for (i in 0 until eventData!!.data!!.listInviteeStatus.data.invitees.size) {
                val shortcutStatus = InviteeStatus()
                val item = eventData!!.data!!.listInviteeStatus.data.invitees[i]
                shortcutStatus.email = item.email
                shortcutStatus.firstNameEn = item.firstNameEn
                shortcutStatus.firstNameTh = item.firstNameTh
                shortcutStatus.lastNameTh = item.lastNameTh
                shortcutStatus.lastnameEn = item.lastnameEn
                shortcutStatus.profileImageUrl = item.profileImageUrl
                shortcutStatus.status = item.status
                shortcutStatus.userId = item.userId
                newInviteeStatus.data.invitees.add(shortcutStatus)
            }
        } else {
            for (i in 0 until selectedInvitees.size) {
                val shortcutStatus = InviteeStatus()
                shortcutStatus.email = selectedInvitees[i].email
                shortcutStatus.firstNameEn = selectedInvitees[i].name
                shortcutStatus.firstNameTh = selectedInvitees[i].name
                shortcutStatus.lastNameTh = ""
                shortcutStatus.lastnameEn = ""
                shortcutStatus.profileImageUrl = selectedInvitees[i].url
                shortcutStatus.status = selectedInvitees[i].statusInvitee
                shortcutStatus.userId = selectedInvitees[i].userId

                newInviteeStatus.data.invitees.add(shortcutStatus)
            }
        }

        // Request code 10 ties this launch to the removal handling in onActivityResult.
        // isCanDelete carries the flag last set by setDeleteEnabled.
        startActivityForResult(
            Intent(activityMain, ShowInviteeAllActivity::class.java).putExtra("listInvitee",
                                                                              newInviteeStatus)
                .putExtra("isCanDelete", canDelete)
                .putExtra("inviteeType", inviteeStatusType), 10)

        // The progress indicator is hidden only after the list screen has been started.
        hideProgress2()
    }

    /**
     * Initialised at construction despite its place in the file, so showStatusType sees false
     * until setDeleteEnabled runs.
     */
    private var canDelete = false

    /**
     * Stores the flag for showStatusType. It then passes the same enabled value to each of the six
     * delete, divider, alert-dropdown and add-invitee views.
     */
    fun setDeleteEnabled(enabled: Boolean) {
        canDelete = enabled
        com.d.a.c.b_2.f(requireView().findViewById<TextView>(R.id.tv_delete_event)).a(enabled)
        com.d.a.c.b_2.f(requireView().findViewById<View>(R.id.v_line_location)).a(enabled)
        com.d.a.c.b_2.f(requireView().findViewById<View>(R.id.v_line_alert)).a(enabled)
        com.d.a.c.b_2.f(requireView().findViewById<ImageView>(R.id.imv_dropdown_alert)).a(enabled)
        com.d.a.c.b_2.f(requireView().findViewById<LinearLayout>(R.id.ll_parent_add_invitee)).a(enabled)
        com.d.a.c.b_2.f(requireView().findViewById<View>(R.id.v_line_add_invitee)).a(enabled)
    }

    /**
     * Passes enabled to each of the eight input views, then to the type adapter.
     * notifyDataSetChanged redraws the already bound rows so they pick up the new editable flag.
     */
    fun setFieldsEnabled(enabled: Boolean) {
        com.d.a.c.b_2.d(requireView().findViewById<TextView>(R.id.tv_start_time)).a(enabled)
        com.d.a.c.b_2.d(requireView().findViewById<TextView>(R.id.tv_start_date)).a(enabled)
        com.d.a.c.b_2.d(requireView().findViewById<EditText>(R.id.ed_name)).a(enabled)
        com.d.a.c.b_2.d(requireView().findViewById<TextView>(R.id.tv_end_date)).a(enabled)
        com.d.a.c.b_2.d(requireView().findViewById<TextView>(R.id.tv_end_time)).a(enabled)
        com.d.a.c.b_2.d(requireView().findViewById<LinearLayout>(R.id.ll_location_parent)).a(enabled)
        com.d.a.c.b_2.d(requireView().findViewById<RelativeLayout>(R.id.rl_alert_selector)).a(enabled)
        com.d.a.c.b_2.d(requireView().findViewById<ImageView>(R.id.imv_add_invite)).a(enabled)
        eventTypeAdapter?.editable = enabled
        eventTypeAdapter?.notifyDataSetChanged()
    }

    /**
     * If invitees were removed, they go to the presenter with the event id. Otherwise the screen
     * closes with the keyboard hidden first. eventData must then hold an event id, because of the
     * !!.
     */
    override fun showLoading() {
        if (deletedInvitees!!.isNotEmpty()) {
            presenter.setInvitees(eventData?.data?.eventId!!, deletedInvitees!!)
        } else {
            activityMain.hideKeyboard()
            activityMain.onBackPressed()
        }
    }

    /**
     * true gives the name field and the four underline fields a transparent background, with no
     * underline. false restores the underline selector drawable.
     */
    fun setUnderlineFocus(focus: Boolean) {
        when (focus) {
            true -> {
                requireView().findViewById<EditText>(R.id.ed_name)
                    .setBackgroundColor(ContextCompat.getColor(activityMain, R.color.transparent))
                requireView().findViewById<EditText>(R.id.ed_unline_one)
                    .setBackgroundColor(ContextCompat.getColor(activityMain, R.color.transparent))
                requireView().findViewById<EditText>(R.id.ed_unline_two)
                    .setBackgroundColor(ContextCompat.getColor(activityMain, R.color.transparent))
                requireView().findViewById<EditText>(R.id.ed_unline_three)
                    .setBackgroundColor(ContextCompat.getColor(activityMain, R.color.transparent))
                requireView().findViewById<EditText>(R.id.ed_unline_four)
                    .setBackgroundColor(ContextCompat.getColor(activityMain, R.color.transparent))
            }

            false -> {
                requireView().findViewById<EditText>(R.id.ed_name).background =
                        ContextCompat.getDrawable(activityMain, R.drawable.text_box_underline_selector)
                requireView().findViewById<EditText>(R.id.ed_unline_one).background =
                        ContextCompat.getDrawable(activityMain, R.drawable.text_box_underline_selector)
                requireView().findViewById<EditText>(R.id.ed_unline_two).background =
                        ContextCompat.getDrawable(activityMain, R.drawable.text_box_underline_selector)
                requireView().findViewById<EditText>(R.id.ed_unline_three)
                    .background =
                        ContextCompat.getDrawable(activityMain, R.drawable.text_box_underline_selector)
                requireView().findViewById<EditText>(R.id.ed_unline_four).background =
                        ContextCompat.getDrawable(activityMain, R.drawable.text_box_underline_selector)
            }
        }
    }

    override fun showTitleError() {
        activityMain.hideKeyboard()
        activityMain.onBackPressed()
    }

    override fun showDateError() {
        activityMain.hideKeyboard()
        activityMain.showInfoDialog(
            getString(R.string.create_event_dialog_error_location_title),
            getString(R.string.messenge_error_public_qr))
    }

    /**
     * Opens the invitee search with request code 1. The event's invitees are copied into
     * newInvitees only while it is empty, so repeated calls do not add duplicates. An invitee
     * without a userId throws at the !!.
     */
    override fun showLocationError() {
        if (newInvitees.isEmpty()) {
            val oldArrInvitee = eventData!!.data!!.listInviteeStatus.data.invitees
            val iter = oldArrInvitee.iterator()

            while (iter.hasNext()) {
                val myList = iter.next()
                newInvitees.add(InviteesRequest(myList.firstNameEn,
                                                myList.userId!!,
                                                myList.email,
                                                myList.profileImageUrl,
                                                "P"))

            }

        }

        // Passes a fresh list: the search results if there are any, otherwise the event's own
        // invitees.
        val listSelectedInvitee: ArrayList<InviteesRequest> = ArrayList()
        listSelectedInvitee.addAll(if (selectedInvitees.isNotEmpty()) selectedInvitees else newInvitees)

        activityMain.hideKeyboard()
        startActivityForResult(Intent(activityMain,
                                      SearchFriendNewActivity::class.java).putExtra(
            "LIST_SELECTED_INVITEE",
            listSelectedInvitee), 1)
    }

    override fun showInviteeError() {
        activityMain.hideKeyboard()
        activityMain.showInfoDialog(
            getString(R.string.title_error_loading_contact),
            getString(R.string.error_while_loading_contact))
    }

    override fun showAlertError() {
        activityMain.hideKeyboard()
        activityMain.onBackPressed()
    }

    override fun showTypeError() {
        activityMain.hideKeyboard()
    }

    /**
     * Hides the progress indicator before showErrorMessage runs.
     */
    override fun showSaveSuccess() {
        hideProgress2()
        showErrorMessage()
    }

    /**
     * Three request codes are handled. 1 is the invitee search from showLocationError, 10 is the
     * invitee list from showStatusType, and 442 is a result carrying placeLat, placeLong and
     * placeName. Other codes and non-OK results change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1) {
            when (resultCode) {

                Activity.RESULT_OK -> {
                    // The !! calls make a missing data Intent or a missing "contactsFromSelected"
                    // list throw.
                    val inviteesFromSelected =
                        data!!.extras!!.getParcelableArrayList<InviteesRequest>("contactsFromSelected")!!

                    selectedInvitees.clear()
                    selectedInvitees.addAll(inviteesFromSelected)
                    // The pending count is set to the number of selected invitees, not added to
                    // the current number.
                    com.d.a.d.c_2.b(requireView().findViewById<TextView>(R.id.tv_create_event_pending))
                        .a(selectedInvitees.size.toString())
                }
            }
        } else if (requestCode == 442) {

            when (resultCode) {
                Activity.RESULT_OK -> {

                    if (data != null) {
                        // A missing coordinate extra becomes 0.0 through the default.
                        latitude = data.getDoubleExtra("placeLat", 0.0)
                        longitude = data.getDoubleExtra("placeLong", 0.0)
                        locationName = data.getStringExtra("placeName")
                        requireView().findViewById<TextView>(R.id.tv_location_name).text =
                                locationName
                    }
                }
            }
        } else if (requestCode == 10) {
            when (resultCode) {

                Activity.RESULT_OK -> {
                    if (data != null) {
                        // Replaces, rather than merges with, any earlier removal list. That list
                        // is what showLoading later sends.
                        deletedInvitees =
                                data.getParcelableArrayListExtra<InviteeStatus>("listInviteeDelete")
                        // Each status count is the number in its label minus the removed invitees
                        // of that status. For example, "5" accepted with 2 removed becomes "3".
                        // Each label must hold an integer, or toInt throws.
                        val tempAccepted =
                            requireView().findViewById<TextView>(R.id.tv_create_event_accepted).text.toString()
                                .toInt() - data.getParcelableArrayListExtra<InviteeStatus>(
                                "listInviteeDeleteAccept").size

                        val tempMaybe =
                            requireView().findViewById<TextView>(R.id.tv_create_event_maybe).text.toString()
                                .toInt() - data.getParcelableArrayListExtra<InviteeStatus>(
                                "listInviteeDeleteMaybe").size

                        val tempDeclined =
                            requireView().findViewById<TextView>(R.id.tv_create_event_declined).text.toString()
                                .toInt() - data.getParcelableArrayListExtra<InviteeStatus>(
                                "listInviteeDeleteDecline").size

                        val tempPending =
                            requireView().findViewById<TextView>(R.id.tv_create_event_pending).text.toString()
                                .toInt() - data.getParcelableArrayListExtra<InviteeStatus>(
                                "listInviteeDeletePending").size

                        com.d.a.d.c_2.b(requireView().findViewById<TextView>(R.id.tv_create_event_accepted))
                            .a(tempAccepted.toString())
                        com.d.a.d.c_2.b(requireView().findViewById<TextView>(R.id.tv_create_event_maybe))
                            .a(tempMaybe.toString())
                        com.d.a.d.c_2.b(requireView().findViewById<TextView>(R.id.tv_create_event_declined))
                            .a(tempDeclined.toString())
                        com.d.a.d.c_2.b(requireView().findViewById<TextView>(R.id.tv_create_event_pending))
                            .a(tempPending.toString())

                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws unless the host is CreateOrUpdateEventActivity.
        activityMain = baseActivity as CreateOrUpdateEventActivity
        rxPermissions = com.i.a.b_2(activityMain)

        // A fresh start reads the three values from arguments, and a recreation reads them from
        // the saved Bundle under the same keys.
        if (savedInstanceState == null) {
            alertTypes = arguments?.getParcelableArrayList("alertType")
            eventTypes = arguments?.getParcelableArrayList("eventList")
            eventData = arguments?.getParcelable("dataEvent")
        } else {
            alertTypes = savedInstanceState.getParcelableArrayList("alertType")
            eventTypes = savedInstanceState.getParcelableArrayList("eventList")
            eventData = savedInstanceState.getParcelable("dataEvent")
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_create_event, container, false)

        // Attached here and detached in onDestroyView. Presenter callbacks therefore arrive only
        // while requireView() has a view to return.
        presenter.attachView(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    var rootView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires the event and its data, because of the !!.
        val event = eventData!!.data!!
        // A blank or missing image URL gets the bundled avatar.
        if (event.owner?.profileImageUrl.isNullOrBlank()) {
            t.a(activityMain).a(R.drawable.ic_avatar_invitee)
                .a(requireView().findViewById<CircularMusicProgressBar>(R.id.imv_owner_of_event), null)
        } else {
            // For a remote avatar, the bundled avatar is given to the request options before Glide
            // loads the URL.
            val options = RequestOptions()
            options.b(R.drawable.ic_avatar_invitee)
            options.f()
            Glide.with(activityMain).load(eventData!!.data!!.owner?.profileImageUrl).apply(options)
                .into(requireView().findViewById<CircularMusicProgressBar>(R.id.imv_owner_of_event))
        }

        // The owner's first and last names follow isEnglish(), choosing English or Thai.
        com.d.a.d.c_2.b(requireView().findViewById<TextView>(R.id.tv_owner_of_first_name_event))
            .a(if (AppSettings.getInstance().isEnglish()) eventData!!.data!!.owner?.firstNameEn else eventData!!.data!!.owner?.firstNameTh)

        com.d.a.d.c_2.b(requireView().findViewById<TextView>(R.id.tv_owner_of_last_name_event))
            .a(if (AppSettings.getInstance().isEnglish()) eventData!!.data!!.owner?.lastNameEn else eventData!!.data!!.owner?.lastNameTh)

        // Both strings must match the ISO-style pattern with a zone offset.
        start =
                parseDate(event.startDate, "yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale("en"))
        end = parseDate(event.endDate, "yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale("en"))

        if (AppSettings.getInstance().isEnglish()) {
            requireView().findViewById<TextView>(R.id.tv_start_date).text =
                    formatDate(start, "dd MMM yyyy", Locale("en"))
            requireView().findViewById<TextView>(R.id.tv_end_date).text =
                    formatDate(end, "dd MMM yyyy", Locale("en"))

            requireView().findViewById<TextView>(R.id.tv_start_time).text =
                    formatDate(start, "HH:mm", Locale("en"))
            requireView().findViewById<TextView>(R.id.tv_end_time).text =
                    formatDate(end, "HH:mm", Locale("en"))

        } else {
            val startOfTh = Calendar.getInstance()
            val endOfTh = Calendar.getInstance()

            startOfTh.time = start
            endOfTh.time = end
            // Buddhist calendar years for the Thai date labels
            val textStartDate = DateTime(startOfTh.get(Calendar.YEAR),
                                         startOfTh.get(Calendar.MONTH) + 1,
                                         startOfTh.get(Calendar.DATE),
                                         startOfTh.get(Calendar.HOUR),
                                         startOfTh.get(Calendar.MINUTE)).withChronology(
                BuddhistChronology.getInstance())

            val textEndDate = DateTime(endOfTh.get(Calendar.YEAR),
                                       endOfTh.get(Calendar.MONTH) + 1,
                                       endOfTh.get(Calendar.DATE),
                                       endOfTh.get(Calendar.HOUR),
                                       endOfTh.get(Calendar.MINUTE)).withChronology(
                BuddhistChronology.getInstance())
            // Here the Buddhist year is placed into the format pattern text. onDateSet instead
            // appends it after formatting "dd MMM".
            requireView().findViewById<TextView>(R.id.tv_start_date).text =
                    (formatDate(start, "dd MMM " + textStartDate.year, Locale("th")))
            requireView().findViewById<TextView>(R.id.tv_end_date).text =
                    (formatDate(end, "dd MMM " + textEndDate.year, Locale("th")))

            requireView().findViewById<TextView>(R.id.tv_start_time).text =
                    (formatDate(start, "HH:mm", Locale("th")))
            requireView().findViewById<TextView>(R.id.tv_end_time).text =
                    (formatDate(end, "HH:mm", Locale("th")))

        }

        requireView().findViewById<EditText>(R.id.ed_name).setText(event.eventName)

        latitude = event.latitude
        longitude = event.longitude
        // A missing location name is stored as "", but the label is set straight from the nullable
        // value.
        locationName = event.locationName ?: ""
        requireView().findViewById<TextView>(R.id.tv_location_name).text = event.locationName

        // These four labels hold the counts that onActivityResult later parses and reduces for
        // request code 10.
        com.d.a.d.c_2.b(requireView().findViewById<TextView>(R.id.tv_create_event_accepted))
            .a(event.statusAccepted.toString())
        com.d.a.d.c_2.b(requireView().findViewById<TextView>(R.id.tv_create_event_maybe))
            .a(event.statusMaybe.toString())
        com.d.a.d.c_2.b(requireView().findViewById<TextView>(R.id.tv_create_event_declined))
            .a(event.statusDecline.toString())
        com.d.a.d.c_2.b(requireView().findViewById<TextView>(R.id.tv_create_event_pending))
            .a(event.statusPending.toString())

        // The alert label may be null when the event has no alert type or no name in the chosen
        // language.
        val localeName: String? = if (AppSettings.getInstance().getLanguage() == "en") {
            event.alertType?.nameEn
        } else {
            event.alertType?.nameTh
        }
        requireView().findViewById<TextView>(R.id.tv_alert_selected).text = (localeName)

        // Each control is wired to its own handler object, and each handler is given this
        // fragment.
        com.d.a.d.c_2.a(requireView().findViewById<EditText>(R.id.ed_name)).a(
            BlankNameClearHandler(this))

        com.d.a.c.b_2.a(requireView().findViewById<TextView>(R.id.tv_start_date))
            .c(500L, TimeUnit.MILLISECONDS).a(StartDatePickerHandler(this))

        com.d.a.c.b_2.a(requireView().findViewById<TextView>(R.id.tv_start_time))
            .c(500L, TimeUnit.MILLISECONDS).a(StartTimePickerHandler(this))

        com.d.a.c.b_2.a(requireView().findViewById<TextView>(R.id.tv_end_date))
            .c(500L, TimeUnit.MILLISECONDS).a(EndDatePickerHandler(this))

        com.d.a.c.b_2.a(requireView().findViewById<TextView>(R.id.tv_end_time))
            .c(500L, TimeUnit.MILLISECONDS).a(EndTimePickerHandler(this))

        // The add-invite stream passes through rxPermissions for READ_CONTACTS before reaching its
        // handler.
        com.d.a.c.b_2.a(requireView().findViewById<ImageView>(R.id.imv_add_invite))
            .c(500L, TimeUnit.MILLISECONDS)
            .compose(rxPermissions.a<Any>(Manifest.permission.READ_CONTACTS)).a(SaveEventHandler(this))

        com.d.a.c.b_2.a(requireView().findViewById<LinearLayout>(R.id.ll_location_parent))
            .c(500L, TimeUnit.MILLISECONDS).a(LocationPermissionRequestHandler(this))

        com.d.a.c.b_2.a(requireView().findViewById<RelativeLayout>(R.id.rl_alert_selector))
            .c(500L, TimeUnit.MILLISECONDS).a(AlertListHandler(this))

        com.d.a.c.b_2.a(requireView().findViewById<ImageView>(R.id.rrl_parent_more_invitee))
            .c(500L, TimeUnit.MILLISECONDS).a(EventDeletedHandler(this))

        com.d.a.c.b_2.a(requireView().findViewById<TextView>(R.id.tv_delete_event))
            .c(500L, TimeUnit.MILLISECONDS).a(DeleteEventDialogHandler(this))

        val et = eventTypes
        // The adapter is built only when event types exist, so the list below can get a null
        // adapter. The adapter starts on the event's current type id.
        if (et != null && et.isNotEmpty()) {
            eventTypeAdapter =
                    EventTypeAdapter(context = activityMain as Context, eventTypes = et,
                                     onViewSelectedListener = ViewSelectionHandler(this),
                                     onEventTypeSelectedListener = EventTypeSelectionHandler(this),
                                     eventType = eventData!!.data!!.eventType?.id)
            // selected is true when the event owner's userId differs from the signed-in profile's
            // userId.
            eventTypeAdapter?.selected =
                    eventData!!.data!!.owner?.userId != UniversityRealmUtils.getInstance().getUserProfile()?.userId
        }

        val linearLayoutManager = LinearLayoutManager(activityMain as Context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rl_list_alert).layoutManager =
                linearLayoutManager

        requireView().findViewById<RecyclerView>(R.id.rl_list_alert).adapter = eventTypeAdapter

        // These calls run after the adapter exists, so its editable flag is switched off too. The
        // form therefore opens read-only, with no underlines and no delete controls.
        setFieldsEnabled(false)
        setDeleteEnabled(false)
        setUnderlineFocus(true)

        val appSettings = AppSettings.getInstance()
        // Styles the owner's avatar views using the green owner colour.
        appSettings.applyAvatarStyle(requireView().findViewById<CircularMusicProgressBar>(R.id.imv_owner_of_event),
                                    requireView().findViewById<CircleView>(R.id.ic_circle_owner_of_event),
                                    requireView().findViewById<ImageView>(R.id.imv_static_owner_of_event_icon),
                                    ContextCompat.getColor(context as Context,
                                                           R.color.colorGreenOwner))
    }

    /** The id of the event being saved (SaveConfirmListener hands it to updateEvent). */
    var unusedCount = 0

    /** The place coordinates being saved. */
    var eventLatitude: Double? = null
    var eventLongitude: Double? = null

    /** The hosting event screen, as the form's handlers name it. */
    val eventActivity: CreateOrUpdateEventActivity get() = activityMain

    /**
     * Returns the lateinit start, which throws if read before onViewCreated has set it.
     */
    fun getStartDate(): Date = start

    fun getEndDate(): Date = end

    /** The event type picked in the type list. */
    @JvmName("selectEventType")
    fun setEventType(type: EventTypeDes) {
        eventType = type
    }

    /**
     * Passes straight through to the host's dismissProgressDialog.
     */
    fun dismissLoading() = activityMain.dismissProgressDialog()

    companion object
}
