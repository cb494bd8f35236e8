/*
 * Drives the event-creation form: the event's start and end date and time, alert type, event type,
 * location and invitees, plus the owner's avatar and name. onCreate reads the initial day in
 * millis, the alert-type list and the event-type list from saved state or from the arguments.
 * onViewCreated renders them and wires click handlers that open date and time pickers, the
 * location search, the alert selector and the invitee screens. The picker callbacks pick their
 * branch by the dialog tag and write into startDate, endDate and their labels; setting a start
 * value also copies it to the end. Invitee work goes through one InviteePresenter, attached in
 * onCreateView and detached in onDestroyView, and the contact and location screens report back
 * through onActivityResult under request codes 1 and 442.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import app.base.mvp.core.contract.BasePresenter
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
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
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.constants.Constants.ParamKeys
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.requestmodel.InviteesRequest
import th.ac.pelnevex.mobile.httpmanager.response.AlertType
import th.ac.pelnevex.mobile.httpmanager.response.AlertTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.CreateEventResponse
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetInviteeStatusTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusResponse
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.activity.SearchFriendNewActivity
import th.ac.pelnevex.mobile.module.calendar.activity.SearchLocationActivity
import th.ac.pelnevex.mobile.module.calendar.activity.ShowInviteeAllActivity
import th.ac.pelnevex.mobile.module.calendar.adapter.EventTypeAdapter
import th.ac.pelnevex.mobile.module.calendar.contract.InviteesContract
import th.ac.pelnevex.mobile.module.calendar.presenter.InviteePresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.applyAvatarStyle
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import th.ac.pelnevex.mobile.utils.formatDate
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
 * Implements the picker, alert-type and invitee-view callbacks itself, so each dialog and the
 * presenter are handed this fragment as their listener.
 */
class CreateEventFragment : BaseFragment(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, AppDialogFragment.OnAlertTypeListener, InviteesContract.View2 {

    override fun initView() {
    }

    override fun createPresenter(): BasePresenter<*> {
        // Returns the same presenter instance the fragment holds, so the base class and this
        // fragment work on one object.
        return presenter as BasePresenter<*>
    }

    /**
     * Besides hiding the progress indicator, this opens the contact search with the current
     * invitee list under request code 1. The chosen list comes back in onActivityResult.
     */
    override fun dismissProgress() {
        activityMain.hideProgress()

        val intent = Intent(activityMain, SearchFriendNewActivity::class.java)
        intent.putExtra("LIST_SELECTED_INVITEE", invitees)
        startActivityForResult(intent, 1)
    }

    /**
     * The full alert-type list from the arguments or saved state. onViewCreated and the alert
     * selector dereference it with !!, so it must be non-null by the time the view is built.
     */
    private var alertType: AlertTypeResponse? = null

    /**
     * Value of the chosen alert type. onViewCreated sets it to the first list entry, and
     * onAlertTypeSelected replaces it.
     */
    var alertValue = 0
    lateinit var activityMain: CreateOrUpdateEventActivity
    /**
     * Assigned in onCreate so it exists before onViewCreated builds the invitee and location click
     * chains that use it.
     */
    lateinit var rxPermissions: com.i.a.b_2
    var latitude = 0.0
    var longitude = 0.0
    /**
     * Null until the user taps an entry in the event-type list. The adapter's second callback
     * stores the tapped type here.
     */
    var selectedEventType: EventTypeDes? = null
    /**
     * Null until SearchLocationActivity returns a place under code 442. After that, a missing
     * extra becomes 0.0, not null.
     */
    var placeLatitude: Double? = null
    var placeLongitude: Double? = null

    /**
     * Initial day in epoch millis. It seeds both startDate and endDate in onViewCreated and is the
     * only date written to saved state.
     */
    private var eventDateMillis: Long? = null
    private var eventTypeResponse: EventTypeResponse? = null
    private var alertAdapter: EventTypeAdapter? = null
    /**
     * Event-type item view that is currently selected. The adapter callback deselects the old view
     * before replacing it, so at most one item stays selected.
     */
    private var selectedView: View? = null

    /**
     * Snapshot of the alert label shown first. onAlertTypeSelected changes the TextView but not
     * this field.
     */
    private var alertText = ""

    /**
     * Both start as the current instant. onViewCreated then moves them to eventDateMillis's day
     * with the current clock hour and minute.
     */
    var startDate = Date()
    var endDate = Date()
    /**
     * Current invitee list. A contact search result replaces it in full, and it is passed to the
     * search screen and to presenter.updateInvitees.
     */
    var invitees = arrayListOf<InviteesRequest>()

    var eventName = ""
    var eventDetail = ""
    var eventNote = ""
    var eventTag = ""
    /**
     * The only field of this group written in this file: set from the place name returned under
     * code 442.
     */
    var placeName = ""

    /**
     * Created together with the fragment. It is attached to this view in onCreateView and detached
     * in onDestroyView.
     */
    val presenter: InviteesContract.Presenter = InviteePresenter()

    override fun onDateSet(dialog: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The tag compared here is the one passed to show() in the start-date click handler;
        // renaming either one silently breaks this branch.
        if (dialog.tag == "dialogStartDate") {

            val calendar = Calendar.getInstance()
            // Starts from startDate so the time of day chosen earlier survives; only year, month
            // and day are replaced.
            calendar.time = startDate
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            if (AppSettings.getInstance().isEnglish()) {
                requireView().findViewById<TextView>(R.id.tv_start_date).text = formatDate(calendar.time, "dd MMM yyyy", Locale("en"))
            } else {
                // Calendar months are zero-based and Joda months one-based, hence the +1. The
                // Buddhist chronology turns the Gregorian year into the Thai year, e.g. 2024
                // becomes 2567, which is added after the Thai day and month.
                val dateTime = DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE),
                        calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE)).withChronology(BuddhistChronology.getInstance())
                requireView().findViewById<TextView>(R.id.tv_start_date).text = formatDate(calendar.time, "dd MMM", Locale("th")) + " " + dateTime.year
            }

            // Picking a start date moves the end to the same instant, discarding any end chosen
            // earlier, and the two lines after this copy the start labels onto the end labels.
            startDate = calendar.time
            endDate = calendar.time

            requireView().findViewById<TextView>(R.id.tv_end_date).text = requireView().findViewById<TextView>(R.id.tv_start_date).text
            requireView().findViewById<TextView>(R.id.tv_end_time).text = requireView().findViewById<TextView>(R.id.tv_start_time).text

        } else if (dialog.tag == "dialogEndDate") {

            val calendar = Calendar.getInstance()
            // Starts from endDate so the end's time of day is kept while its date is replaced.
            calendar.time = endDate
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

            if (AppSettings.getInstance().isEnglish()) {
                requireView().findViewById<TextView>(R.id.tv_end_date).text = formatDate(calendar.time, "dd MMM yyyy", Locale("en"))
            } else {
                val dateTime = DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE),
                        calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE)).withChronology(BuddhistChronology.getInstance())
                requireView().findViewById<TextView>(R.id.tv_end_date).text = formatDate(calendar.time, "dd MMM", Locale("th")) + " " + dateTime.year
            }

            endDate = calendar.time
        }
    }

    /**
     * Works like onDateSet but keeps the date and replaces hour, minute and second. The label is
     * always formatted as 24-hour HH:mm, whichever mode the picker used.
     */
    override fun onTimeSet(dialog: TimePickerDialog, hourOfDay: Int, minute: Int, second: Int) {

        if (dialog.tag == "dialogStartTime") {

            val calendar = Calendar.getInstance()
            calendar.time = startDate
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, second)

            requireView().findViewById<TextView>(R.id.tv_start_time).text = formatDate(calendar.time, "HH:mm", Locale("en"))

            // A new start time resets the end to the same instant, and both end labels are
            // overwritten with the start labels.
            startDate = calendar.time
            endDate = calendar.time

            requireView().findViewById<TextView>(R.id.tv_end_time).text = requireView().findViewById<TextView>(R.id.tv_start_time).text
            requireView().findViewById<TextView>(R.id.tv_end_date).text = requireView().findViewById<TextView>(R.id.tv_start_date).text
        } else if (dialog.tag == "dialogEndTime") {
            val calendar = Calendar.getInstance()
            calendar.time = endDate
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, second)
            requireView().findViewById<TextView>(R.id.tv_end_time).text = formatDate(calendar.time, "HH:mm", Locale("en"))
            endDate = calendar.time


        }
    }

    override fun onAlertTypeSelected(type: AlertType) {
        // Any language code other than "en" selects the Thai name.
        val show = when (AppSettings.getInstance().getLanguage()) {
            "en" -> type.nameEn ?: "null"
            else -> type.nameTh ?: "null"
        }
        alertValue = type.value
        requireView().findViewById<TextView>(R.id.tv_alert_selected).text = show
    }

    override fun showCreateResult(response: CreateEventResponse) {
        // Sends one analytics event named after the event type id 1 to 4. A null or other id sends
        // nothing, but the screen is still closed below.
        when (response.data?.eventType?.id) {
            1 -> {
                UniversityAnalyticUtils.getInstance().trackEvent("ConfirmClassEvent_create", createEventParams(response))
            }
            2 -> {
                UniversityAnalyticUtils.getInstance().trackEvent("ConfirmActivityEvent_create", createEventParams(response))
            }
            3 -> {
                UniversityAnalyticUtils.getInstance().trackEvent("ConfirmAnnouncementEvent_create", createEventParams(response))
            }
            4 -> {
                UniversityAnalyticUtils.getInstance().trackEvent("ConfirmOtherEvent_create", createEventParams(response))
            }
        }
        activityMain.hideProgress()
        // Hands the back press to the host activity once the event has been created.
        activityMain.onBackPressed()

    }

    /**
     * Hides the progress indicator and opens ShowInviteeAllActivity with both responses as extras
     * under "inviteeType" and "listInvitee".
     */
    override fun showInviteeStatus(response: InviteeStatusResponse, response1: GetInviteeStatusTypeResponse) {
        activityMain.hideProgress()
        val intent = Intent(activityMain, ShowInviteeAllActivity::class.java)
        intent.putExtra("inviteeType", response1)
        intent.putExtra("listInvitee", response)
        startActivity(intent)
    }

    /**
     * Prints a debug line, hides the progress indicator and shows an info dialog with the
     * location-error title and the public-QR error message. Its OK handler does nothing.
     */
    override fun showLoading() {
        println("showLoadiing")
        activityMain.hideProgress()
        activityMain
                .showInfoDialog(getString(R.string.create_event_dialog_error_location_title), getString(R.string.messenge_error_public_qr), object : AppDialogFragment.OnErrorOkListener {
                    override fun onOk() {
                    }
                })
    }

    /**
     * Hides the progress indicator and shows the contact-loading error dialog. Dismissing it has
     * no further effect.
     */
    override fun showValidationError() {
        activityMain.hideProgress()
        activityMain
                .showInfoDialog(activityMain.getString(R.string.title_error_loading_contact), activityMain.getString(R.string.error_while_loading_contact), object : AppDialogFragment.OnErrorOkListener {
                    override fun onOk() {
                    }
                })
    }

    /**
     * Only hides the progress indicator; the form stays open.
     */
    override fun showSaveSuccess() {
        activityMain.hideProgress()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 comes from the contact search that dismissProgress starts.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK both data and its extras are assumed non-null. The key must match
                // the one the search screen writes.
                val contactData = data!!.extras!!.getParcelableArrayList<InviteesRequest>("contactsFromSelected")
                println("dataReturn :$contactData")
                invitees.clear()
                invitees.addAll(contactData)
                // Shows the new invitee count in the pending label, e.g. three contacts picked
                // gives "3".
                com.d.a.d.c_2.b(requireView().findViewById(R.id.tv_create_event_pending)).a(invitees.size.toString())
            } else {
                // Any result other than RESULT_OK, cancel included, ends the host activity with
                // result code 8392.
                activity?.setResult(8392)
                activity?.finish()
            }
        } else if (requestCode == 442) {
            // Place picked in SearchLocationActivity
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    // Missing extras fall back to 0.0, so a reply without coordinates still marks
                    // a place as chosen.
                    placeLatitude = it.getDoubleExtra("placeLat", 0.0)
                    placeLongitude = it.getDoubleExtra("placeLong", 0.0)
                    placeName = it.getStringExtra("placeName")
                    requireView().findViewById<TextView>(R.id.tv_location_name).text = placeName
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assumes the host is CreateOrUpdateEventActivity; any other host makes this cast throw.
        activityMain = baseActivity as CreateOrUpdateEventActivity
        rxPermissions = com.i.a.b_2(activityMain)
        // Saved state wins over the arguments, so values survive recreation. If the bundle lacks
        // "dateEvent", getLong returns 0 and eventDateMillis becomes 0, not null, so the form
        // opens on the epoch day.
        if (savedInstanceState != null) {
            alertType = savedInstanceState.getParcelable("alertTypeAll")
            eventDateMillis = savedInstanceState.getLong("dateEvent", 0)
            eventTypeResponse = savedInstanceState.getParcelable("eventList")
        } else {
            arguments?.let {
                alertType = it.getParcelable("alertTypeAll")
                eventDateMillis = it.getLong("dateEvent", 0)
                eventTypeResponse = it.getParcelable("eventList")
            }
        }
    }

    /**
     * Writes under the same keys onCreate reads. The date is skipped when null, which later brings
     * the 0 fallback in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("alertTypeAll", alertType)
        eventDateMillis?.let { outState.putLong("dateEvent", it) }
        outState.putParcelable("eventList", eventTypeResponse)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_create_event, container, false)
        // Attaches the presenter before the view exists, so presenter callbacks may arrive before
        // onViewCreated finishes.
        presenter.attachView(this)
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here pairs with the attach in onCreateView, so the presenter holds no
        // reference to a destroyed view.
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires alertType to be non-null and its alertTypes list to be non-empty; the first
        // entry is the default alert.
        alertValue = alertType!!.data.alertTypes[0].value
        val show = when (AppSettings.getInstance().getLanguage()) {
            "en" -> alertType!!.data.alertTypes[0].nameEn
            else -> alertType!!.data.alertTypes[0].nameTh
        }
        requireView().findViewById<TextView>(R.id.tv_alert_selected).text = show

        alertText = requireView().findViewById<TextView>(R.id.tv_alert_selected).text.toString()

        // Changes the existing Date objects in place instead of assigning new ones.
        eventDateMillis?.let {
            startDate.time = it
        }
        eventDateMillis?.let {
            endDate.time = it
        }

        if (AppSettings.getInstance().isEnglish()) {
            requireView().findViewById<TextView>(R.id.tv_start_date).text = formatDate(startDate, "dd MMM yyyy", Locale("en"))
            requireView().findViewById<TextView>(R.id.tv_start_time).text = formatDate(calendar.time, "HH:mm", Locale("en"))

            requireView().findViewById<TextView>(R.id.tv_end_date).text = formatDate(startDate, "dd MMM yyyy", Locale("en"))
            requireView().findViewById<TextView>(R.id.tv_end_time).text = formatDate(calendar.time, "HH:mm", Locale("en"))
        } else {
            // startDate and endDate are equal at this point, so one Buddhist-year value serves
            // both the start and end labels.
            val bufferCalendar = Calendar.getInstance()
            bufferCalendar.time = startDate
            println("Locale(th).get : ${Locale("th").displayLanguage}")
            val dateTime = DateTime(bufferCalendar.get(Calendar.YEAR), bufferCalendar.get(Calendar.MONTH) + 1, bufferCalendar.get(Calendar.DATE),
                    bufferCalendar.get(Calendar.HOUR), bufferCalendar.get(Calendar.MINUTE)).withChronology(BuddhistChronology.getInstance())
            requireView().findViewById<TextView>(R.id.tv_start_date).text = formatDate(startDate, "dd MMM", Locale("th")) + " " + dateTime.year
            requireView().findViewById<TextView>(R.id.tv_start_time).text = formatDate(calendar.time, "HH:mm", Locale("th"))
            requireView().findViewById<TextView>(R.id.tv_end_date).text = formatDate(startDate, "dd MMM", Locale("th")) + " " + dateTime.year
            requireView().findViewById<TextView>(R.id.tv_end_time).text = formatDate(calendar.time, "HH:mm", Locale("th"))
        }

        val userProfile = UniversityRealmUtils.getInstance().userProfile

        // Requires a stored user profile. A blank image URL puts ic_avatar_invitee on the avatar
        // view directly; otherwise the URL goes through Glide with that drawable set on the
        // request options.
        if (userProfile!!.getImageUrl().isBlank()) {
            t.a(activityMain).a(R.drawable.ic_avatar_invitee).a(requireView().findViewById<CircularMusicProgressBar>(R.id.imv_owner_of_event), null)
        } else {
            val requestOptions = com.bumptech.glide.f.f_2()
            requestOptions.b(R.drawable.ic_avatar_invitee)
            requestOptions.f()
            com.bumptech.glide.c_2
                    .a(activityMain)
                    .a(userProfile.getImageUrl())
                    .a(requestOptions)
                    .a(requireView().findViewById<CircularMusicProgressBar>(R.id.imv_owner_of_event))
        }

        // First and last name follow the app language, English or Thai.
        com.d.a.d.c_2
                .b(requireView().findViewById(R.id.tv_owner_of_first_name_event))
                .a(if (AppSettings.getInstance().isEnglish()) userProfile.getFirstNameEn() else userProfile.getFirstNameTh())

        com.d.a.d.c_2
                .b(requireView().findViewById(R.id.tv_owner_of_last_name_event))
                .a(if (AppSettings.getInstance().isEnglish()) userProfile.getLastNameEn() else userProfile.getLastNameTh())

        // Runs after the labels are drawn. It keeps the day from eventDateMillis and takes the
        // current hour and minute with seconds at zero. For example, 10 Jun 00:00 at a clock time
        // of 14:37:52 becomes 10 Jun 14:37:00 for both start and end.
        val systemCalendar = Calendar.getInstance()

        val startCalendar = Calendar.getInstance()
        startCalendar.time = startDate

        startCalendar.set(Calendar.HOUR_OF_DAY, systemCalendar.get(Calendar.HOUR_OF_DAY))
        startCalendar.set(Calendar.MINUTE, systemCalendar.get(Calendar.MINUTE))
        startCalendar.set(Calendar.SECOND, 0)

        startDate = startCalendar.time

        val endCalendar = Calendar.getInstance()
        endCalendar.time = endDate

        endCalendar.set(Calendar.HOUR_OF_DAY, systemCalendar.get(Calendar.HOUR_OF_DAY))
        endCalendar.set(Calendar.MINUTE, systemCalendar.get(Calendar.MINUTE))
        endCalendar.set(Calendar.SECOND, 0)

        endDate = endCalendar.time

        com.d.a.d.c_2
                .a(requireView().findViewById(R.id.ed_name))
                .a {
                    // Once the name is non-blank, hides the error message and clears the field's
                    // selected state. Blank text leaves both unchanged.
                    if (it.isNotBlank()) {
                        requireView().findViewById<TextView>(R.id.tv_message_error).visibility = View.INVISIBLE
                        requireView().findViewById<EditText>(R.id.ed_name).isSelected = false
                    }
                }

        //Start Date
        com.d.a.c.b_2
                .a(requireView().findViewById<TextView>(R.id.tv_start_date))
                .c(500, TimeUnit.MILLISECONDS)
                .a({

                    // The picker opens on startDate's current date.
                    val calendar = Calendar.getInstance()
                    calendar.time = startDate

                    // Applies the app language to the activity again before the picker is built.
                    AppSettings.getInstance().setLocale(activityMain.baseContext, activityMain as BaseActivity, AppSettings.getInstance().getLanguage())
                    val dpd = DatePickerDialog.newInstance(
                            this@CreateEventFragment,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH)
                    )

                    dpd.b(ContextCompat.getColor(activityMain, R.color.tab_community_indicator))
                    // The tag must match the "dialogStartDate" check in onDateSet.
                    dpd.show(activityMain.fragmentManager, "dialogStartDate")
                })

        //Start Time
        com.d.a.c.b_2
                .a(requireView().findViewById<TextView>(R.id.tv_start_time))
                .c(500, TimeUnit.MILLISECONDS)
                .a({

                    val calendar = Calendar.getInstance()
                    calendar.time = startDate

                    AppSettings.getInstance().setLocale(activityMain.baseContext, activityMain as BaseActivity, AppSettings.getInstance().getLanguage())
                    // The last argument is the picker's 24-hour flag, so English users get a
                    // 12-hour clock and everyone else a 24-hour one.
                    val tpd = TimePickerDialog.newInstance(
                            this@CreateEventFragment,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND),
                            !AppSettings.getInstance().isEnglish()
                    )

                    tpd.b(ContextCompat.getColor(activityMain, R.color.tab_community_indicator))
                    // The tag must match the "dialogStartTime" check in onTimeSet.
                    tpd.show(activityMain.fragmentManager, "dialogStartTime")
                })
        //End Date
        com.d.a.c.b_2
                .a(requireView().findViewById<TextView>(R.id.tv_end_date))
                .c(500, TimeUnit.MILLISECONDS)
                .a({
                    val calendar = Calendar.getInstance()
                    calendar.time = endDate

                    AppSettings.getInstance().setLocale(activityMain.baseContext, activityMain as BaseActivity, AppSettings.getInstance().getLanguage())
                    // Opens on endDate's date; the start date limit is applied below.
                    val dpd = DatePickerDialog.newInstance(
                            this@CreateEventFragment,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DATE)
                    )
                    dpd.b(ContextCompat.getColor(activityMain, R.color.tab_community_indicator))
                    // Passing the start date here sets the picker's earliest selectable
                    // date, so the end date cannot be moved before the start.
                    val minCalendar = Calendar.getInstance()
                    minCalendar.time = startDate
                    dpd.a(minCalendar)
                    dpd.show(activityMain.fragmentManager, "dialogEndDate")
                })

        //End Time
        com.d.a.c.b_2
                .a(requireView().findViewById<TextView>(R.id.tv_end_time))
                .c(500, TimeUnit.MILLISECONDS)
                .a({
                    val calendar = Calendar.getInstance()
                    calendar.time = endDate

                    AppSettings.getInstance().setLocale(activityMain.baseContext, activityMain as BaseActivity, AppSettings.getInstance().getLanguage())
                    val tpd = TimePickerDialog.newInstance(
                            this@CreateEventFragment,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND),
                            !AppSettings.getInstance().isEnglish()
                    )

                    tpd.b(ContextCompat.getColor(activityMain, R.color.tab_community_indicator))
                    // On the start's day, this sets the earliest selectable time to the start time.
                    val minCalendar = Calendar.getInstance()
                    minCalendar.time = startDate
                    // Both year and day of year must match, because day of year alone repeats
                    // every year. With a start at 10 Jun 14:30, an end on 10 Jun allows no time
                    // before 14:30, and an end on 11 Jun has no limit.
                    if (minCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                            minCalendar.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                        tpd.a(minCalendar.get(Calendar.HOUR_OF_DAY), minCalendar.get(Calendar.MINUTE))
                    }
                    // The tag must match the "dialogEndTime" check in onTimeSet.
                    tpd.show(activityMain.fragmentManager, "dialogEndTime")
                })

        com.d.a.c.b_2
                .a(requireView().findViewById<ImageView>(R.id.imv_add_invite))
                .c(500, TimeUnit.MILLISECONDS)
                .compose(rxPermissions.a<Any>(Manifest.permission.READ_CONTACTS))
                .a({
                    // Runs only when READ_CONTACTS is granted. A denial does nothing, and no
                    // progress indicator is shown.
                    if (it) {
                        UniversityAnalyticUtils.getInstance().trackEvent("InviteeAdd_select", null)
                        activityMain.showProgress()
                        presenter.initialize(activityMain)

                    }
                })

        com.d.a.c.b_2
                .a(requireView().findViewById<LinearLayout>(R.id.ll_location_parent))
                .c(500, TimeUnit.MILLISECONDS)
                .a({
                    // Asks for coarse and fine location together and opens the place search only
                    // when the boolean result is true.
                    rxPermissions
                            .b(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .a(io.b.a.b.a_2.a())
                            .a {

                                if (it) {

                                    val intent = Intent(activityMain, SearchLocationActivity::class.java)
                                    // Request code 442 must match the branch in onActivityResult
                                    // that reads the place extras.
                                    startActivityForResult(intent, 442)
                                }
                            }
                })
        com.d.a.c.b_2
                .a(requireView().findViewById<RelativeLayout>(R.id.rl_alert_selector))
                .c(500, TimeUnit.MILLISECONDS)
                .a({
                    // Passes the full alert list with this fragment as listener. A choice comes
                    // back in onAlertTypeSelected and a dismissal in onClose.
                    activityMain.showAlertTypeSelection(alertType!!.data.alertTypes, this)
                })

        com.d.a.c.b_2
                .a(requireView().findViewById<ImageView>(R.id.rrl_parent_more_invitee))
                .c(500, TimeUnit.MILLISECONDS)
                .a({
                    // Sends the current invitee list to the presenter with the progress indicator
                    // showing. showInviteeStatus hides it.
                    activityMain.showProgress()
                    presenter.updateInvitees(invitees)
                })

        // The adapter exists only when event types were supplied. Otherwise the list gets a null
        // adapter and stays empty.
        eventTypeResponse?.let {
            alertAdapter = EventTypeAdapter(activityMain, it.data.eventTypes, {
                // The first callback receives the tapped view and deselects the previous one only
                // when a different view is tapped.
                if (it != selectedView) {
                    selectedView?.isSelected = false
                    selectedView = it
                }
            }, {
                selectedEventType = it
            })
        }

        // Event types are laid out in one horizontal row.
        val linearLayoutManager = LinearLayoutManager(activityMain)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rl_list_alert).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rl_list_alert).adapter = alertAdapter

        // Styles the owner's avatar with the owner green colour. context!! requires the fragment
        // to be attached.
        AppSettings.getInstance().applyAvatarStyle(requireView().findViewById<CircularMusicProgressBar>(R.id.imv_owner_of_event)
                , requireView().findViewById<CircleView>(R.id.ic_circle_owner_of_event)
                , requireView().findViewById<ImageView>(R.id.imv_static_owner_of_event_icon)
                , ContextCompat.getColor(context!!, R.color.colorGreenOwner))
    }

    /**
     * Every value is the toString of a nullable field, so a missing field becomes the text "null".
     * The location reads "lat /long", e.g. "13.7 /100.5", and invitees become a list of user ids
     * in brackets.
     */
    private fun createEventParams(response: CreateEventResponse): HashMap<String, String> {
        return hashMapOf(
                Pair(ParamKeys.titleEvent, response.data?.eventName.toString())
                , Pair(ParamKeys.eventType, response.data?.eventType?.nameEn.toString())
                , Pair(ParamKeys.eventId, response.data?.eventId.toString())
                , Pair(ParamKeys.eventLocation, "${response.data?.latitude} /${response.data?.longitude}")
                , Pair(ParamKeys.eventStart, response.data?.startDate.toString())
                , Pair(ParamKeys.eventEnd, response.data?.endDate.toString())
                , Pair(ParamKeys.eventInvitee, response.data?.invitees?.map { it.userId }.toString())
        )
    }

    /** The alert type list was closed without a choice: nothing changes. */
    override fun onClose() {
    }

    companion object {


        /**
         * dateEvent is dereferenced with !!, so callers must pass a non-null millis value. The two
         * responses may be null, but onViewCreated needs a non-null alert list.
         */
        fun newInstance(dateEvent: Long?, alertTypeResponse: AlertTypeResponse?, eventTypeResponse: EventTypeResponse?): CreateEventFragment {
            val createEventFragment = CreateEventFragment()
            val bundle = Bundle()
            bundle.putLong("dateEvent", dateEvent!!)
            bundle.putParcelable("alertTypeAll", alertTypeResponse)
            bundle.putParcelable("eventList", eventTypeResponse)

            createEventFragment.arguments = bundle

            return createEventFragment
        }
    }
}
