/*
 * Hosts the screen that creates, views or edits one calendar event by placing one of four
 * fragments in the content container. initFromBundle fills the fields from a new intent's extras,
 * the launching intent or saved state. onCreate runs it before inflating the layout and calling
 * initFromIntent, which either asks the presenter to load an event by id or picks the fragment at
 * once. The flags isCreateEvent, isViewMode and isEditing decide which toolbar item shows: edit
 * switches to editing, and save or done send the fragment's values on. onNewIntent repeats the
 * reading for another event, and back either finishes or reopens KuCalendarActivity.
 */
package th.ac.pelnevex.mobile.module.calendar.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.JsonParser
import io.b.d.e_2
import io.b.f_2
import kotlinx.android.synthetic.main.activity_create_or_update_event.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.AlertType
import th.ac.pelnevex.mobile.httpmanager.response.AlertTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventResponse
import th.ac.pelnevex.mobile.module.calendar.contract.MarkerView
import th.ac.pelnevex.mobile.module.calendar.fragment.CreateEventFragment
import th.ac.pelnevex.mobile.module.calendar.fragment.CreateOrUpdateEventFragment
import th.ac.pelnevex.mobile.module.calendar.fragment.InviteeFragment
import th.ac.pelnevex.mobile.module.calendar.fragment.PublicCalendarInviteFragment
import th.ac.pelnevex.mobile.module.calendar.fragment.getInstance
import th.ac.pelnevex.mobile.module.calendar.presenter.CreateOrUpdateEventPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import th.ac.pelnevex.mobile.utils.formatDate
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import io.b.*
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class CreateOrUpdateEventActivity : BaseActivity(), MarkerView {
    private val presenter: CreateOrUpdateEventPresenter = CreateOrUpdateEventPresenter(this, this)

    /**
     * True when a new event is being created. It is read from the intent, the saved bundle or
     * readEventId, and it selects the create fragment, the save item and the tracked screen name.
     */
    private var isCreateEvent: Boolean = false
    /**
     * Date handed to CreateEventFragment; readCreateExtras and restoreState store 0 when the extra
     * or key is absent.
     */
    private var dateEvent: Long? = null
    private var eventTypeResponse: EventTypeResponse? = null
    private var alertTypeResponse: AlertTypeResponse? = null
    /**
     * Event shown for viewing or editing; its owner and invitees decide which fragment
     * createProgressDialog adds.
     */
    var myEvent: GetMyEventResponse? = null
    var alertTypes: ArrayList<AlertType>? = null
    var eventTypes: ArrayList<EventTypeDes>? = null

    /**
     * Id parsed from the JSON "event" value by readEventId; it stays at its previous value, 0 at
     * first, when that JSON has no eventId.
     */
    private var eventId: Int = 0
    /**
     * Set by onNewIntent so that initFromBundle reads the passed extras instead of the launching
     * intent.
     */
    private var isNewIntent: Boolean = false

    /**
     * True while the owner sees the event read-only, which shows the edit item; choosing edit
     * clears it.
     */
    internal var isViewMode: Boolean = false
    private var isEditing: Boolean = false
    /**
     * Relies on initFromBundle having run, so eventId is already parsed. With an "event" extra it
     * only shows a progress dialog and requests the event from the presenter, adding no fragment
     * here. Otherwise the fragment is chosen right away.
     */
    private fun initFromIntent(intent: Intent) {
        if (intent.hasExtra("event")) {
            showProgressDialog()
            println("initDataMenu ${eventId}")
            presenter.loadEvent(eventId)
        } else {
            createProgressDialog()
        }
    }

    /**
     * Checks the sources in a fixed order: a new intent's extras, then an "event" extra on the
     * launching intent, then the launching intent's other extras on first creation, and last the
     * saved bundle on recreation. A blank "event" string returns before any field changes.
     */
    private fun initFromBundle(savedInstanceState: Bundle?) {
        if (isNewIntent) {
            if (savedInstanceState != null) {
                val param = savedInstanceState.getString("event")
                if (param != null) {
                    if (param.isBlank()) {
                        return
                    }
                    readEventId(savedInstanceState)
                }
            }
        } else if (intent.hasExtra("event")) {
            println("data : ${intent.extras.getString("event")}")
            val param = intent.extras.getString("event")
            if (param.isBlank()) {
                return
            }
            readEventId(intent.extras)
        } else if (savedInstanceState == null) {
            isCreateEvent = intent.getBooleanExtra("isCreateEvent", false)
            if (isCreateEvent) {
                readCreateExtras()
            } else {
                readIntentExtras()
            }
        } else {
            restoreState(savedInstanceState)
        }
    }

    /**
     * Reads the keys used by readCreateExtras plus "alertType" and "eventList" as readIntentExtras
     * does; myEvent is not set here.
     */
    private fun restoreState(savedInstanceState: Bundle) {
        isCreateEvent = savedInstanceState.getBoolean("isCreateEvent")
        alertTypeResponse = savedInstanceState.getParcelable("alertTypeAll")
        dateEvent = savedInstanceState.getLong("dateEvent",0)
        eventTypeResponse = savedInstanceState.getParcelable("eventList")
        var alertTypeResponse: Parcelable? = savedInstanceState.getParcelable("alertType")
        // The safe cast leaves alertTypes null when "alertType" is missing or holds another type.
        alertTypes = (alertTypeResponse as? AlertTypeResponse)?.data?.alertTypes
        eventTypes = savedInstanceState.getParcelableArrayList("eventList")
    }

    /**
     * Expects "event" to hold a JSON object string: {"eventId": 42} sets eventId to 42.
     * isCreateEvent comes from the same bundle and defaults to false.
     */
    private fun readEventId(savedInstanceState: Bundle?) {
        isCreateEvent = savedInstanceState?.getBoolean("isCreateEvent", false) ?: false
        val event = savedInstanceState?.getString("event") ?: ""
        val jsonParser = JsonParser().parse(event)
        val objData = jsonParser.asJsonObject
        if (objData["eventId"] != null) {
            val eventId = objData["eventId"]
            this.eventId = eventId.asInt
        }
    }

    /**
     * Reads an existing event and its option lists from the launching intent; alertTypes is only
     * replaced when the "alertType" extra exists.
     */
    private fun readIntentExtras() {
        myEvent = intent.getParcelableExtra("dataEvent")
        isCreateEvent = intent.getBooleanExtra("isCreateEvent", false)
        if (intent.hasExtra("alertType")) {
            val alertTypeResponse = intent.getParcelableExtra<AlertTypeResponse>("alertType")
            alertTypes = alertTypeResponse.data.alertTypes
        }
        eventTypes = intent.getParcelableArrayListExtra("eventList")
    }

    private fun readCreateExtras() {
        alertTypeResponse = intent.getParcelableExtra("alertTypeAll")
        dateEvent = intent.getLongExtra("dateEvent", 0)
        eventTypeResponse = intent.getParcelableExtra("eventList")
    }

    /**
     * Needs alertTypeResponse from readCreateExtras or restoreState, since the !! throws when it
     * is null. The fragment goes on the back stack under its tag.
     */
    private fun showCreateEventFragment() {
        findViewById<TextView>(R.id.tv_title_toolbar).text = getString(R.string.create_event_calendar)
        supportFragmentManager
                .beginTransaction()
                .add(findViewById<FrameLayout>(R.id.content_container).id, CreateEventFragment.newInstance(dateEvent,
                        alertTypeResponse!!,
                        eventTypeResponse), "CreateEventFragment")
                .addToBackStack("CreateEventFragment")
                .commit()
    }

    /**
     * When this is the task root, or a known event fragment is shown while KuCalendarActivity is
     * not active, a fresh calendar is opened. A known fragment with an active calendar only
     * finishes. Any other fragment, or none, in a non-root task makes back do nothing.
     */
    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentById(content_container.id)
        if (!isTaskRoot) {
            if (currentFragment is CreateEventFragment
                    || currentFragment is CreateOrUpdateEventFragment
                    || currentFragment is PublicCalendarInviteFragment
                    || currentFragment is InviteeFragment) {
                if (KuCalendarActivity.isActive()) {
                    finish()
                    return
                }
            } else {
                return
            }
        }
        openKuCalendar()
    }

    /**
     * Starts the calendar with "fromMain" set and finishes this screen so it leaves the task's
     * back stack.
     */
    private fun openKuCalendar() {
        val kuCalendarActivity = Intent(this, KuCalendarActivity::class.java)
        kuCalendarActivity.putExtra("fromMain", true)
        startActivity(kuCalendarActivity)
        finish()
    }

    /**
     * initFromBundle runs before initFromIntent, which uses eventId and isCreateEvent. The layout
     * is set in between so the toolbar and container exist before any fragment is added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFromBundle(savedInstanceState)
        setContentView(R.layout.activity_create_or_update_event)
        setSupportActionBar(findViewById(R.id.toolbar))
        setupToolbarWithListener(toolbar, BackClickListener(this))
        initFromIntent(intent)
    }

    /**
     * The screen name depends only on isCreateEvent, so viewing and editing an existing event are
     * both tracked as the edit screen.
     */
    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, if (isCreateEvent)
            Constants.ScreenNames.createEventScreen
        else
            Constants.ScreenNames.editEventScreen)
    }

    /**
     * The branch order sets priority: create mode shows save, view mode shows edit, editing shows
     * done, and any other state hides all three. invalidateOptionsMenu reruns this after the flags
     * change.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.create_or_update_menu, menu)
        val menuDone = menu?.findItem(R.id.item_menu_done)
        val menuEdit = menu?.findItem(R.id.item_menu_edit)
        val menuSave = menu?.findItem(R.id.item_menu_save)
        when {
            isCreateEvent -> {
                menuSave?.isVisible = true
                menuEdit?.isVisible = false
                menuDone?.isVisible = false
            }
            isViewMode -> {
                menuSave?.isVisible = false
                menuEdit?.isVisible = true
                menuDone?.isVisible = false
            }
            isEditing -> {
                menuSave?.isVisible = false
                menuEdit?.isVisible = false
                menuDone?.isVisible = true
            }
            else -> {
                menuDone?.isVisible = false
                menuSave?.isVisible = false
                menuEdit?.isVisible = false
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The new intent's extras go through initFromBundle with isNewIntent set. Fragments under the
     * two tags used by the non-owner paths of createProgressDialog are removed, each in its own
     * commit, before initFromIntent handles the new event.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        println()
        isNewIntent = true
        initFromBundle(intent?.extras)
        val universityInvitee = supportFragmentManager.findFragmentByTag("UniversityInviteeFragment")
        val publicCalendarInvite = supportFragmentManager.findFragmentByTag("PublicCalendarInviteFragment")
        if (universityInvitee != null) {
            supportFragmentManager.beginTransaction().remove(universityInvitee).commit()
        }
        if (publicCalendarInvite != null) {
            supportFragmentManager.beginTransaction().remove(publicCalendarInvite).commit()
        }
        if (intent != null) {
            initFromIntent(intent)
        }
    }

    /**
     * Chooses the fragment for the current event. Create mode adds CreateEventFragment. Otherwise
     * the current user id is compared with the owner's: the owner gets CreateOrUpdateEventFragment
     * in view mode on the back stack, and anyone else gets InviteeFragment or
     * PublicCalendarInviteFragment as a replacement with no back stack entry.
     */
    @SuppressLint("CheckResult")
    fun createProgressDialog() {
        if (isCreateEvent) {
            showCreateEventFragment()
        } else {
            val currentUserId = UniversityRealmUtils.getInstance().userProfile?.userId
            val eventOwnerUserId = myEvent?.data?.owner?.userId
            // A signed-out user (no user id) is never handled as the owner.
            Observable.just(eventOwnerUserId != currentUserId || currentUserId == null).subscribe(Consumer<Boolean> { isNotOwner ->
                val transaction = if (isNotOwner) {
                    // The current user counts as an invitee when some invitee has the same user
                    // id; a null list gives null, which the check below treats as not invited.
                    val invitees = myEvent?.data?.listInviteeStatus?.data?.invitees
                    val isInvitee = invitees?.any { it.userId == currentUserId }
                    val descEvent = myEvent?.data
                    val isPrivate = descEvent != null && !descEvent.isPublic
                    // All three must hold: the setting is on, the event is loaded and not public,
                    // and the user is an invitee. A public event therefore always gets
                    // PublicCalendarInviteFragment.
                    val canViewInviteeList = AppSettings.getInstance().isEnableViewInviteeList && isPrivate && isInvitee == true
                    if (canViewInviteeList) {
                        findViewById<TextView>(R.id.tv_title_toolbar).text = getString(R.string.update_event_calendar)
                        supportFragmentManager.beginTransaction()
                                .replace(findViewById<FrameLayout>(R.id.content_container).id, InviteeFragment.newInstance(myEvent?.data, currentUserId), "UniversityInviteeFragment")
                    } else {
                        findViewById<TextView>(R.id.tv_title_toolbar).text = getString(R.string.update_event_calendar)
                        supportFragmentManager.beginTransaction()
                                .replace(findViewById<FrameLayout>(R.id.content_container).id, PublicCalendarInviteFragment.getInstance(myEvent?.data), "PublicCalendarInviteFragment")
                    }
                } else {
                    // The owner starts in view mode, and rebuilding the menu brings in the edit
                    // item.
                    isViewMode = true
                    invalidateOptionsMenu()
                    findViewById<TextView>(R.id.tv_title_toolbar).text = getString(R.string.update_event_calendar)
                    supportFragmentManager.beginTransaction()
                            .add(findViewById<FrameLayout>(R.id.content_container).id, CreateOrUpdateEventFragment.getInstance(alertTypes, eventTypes, myEvent), "UpdateEventFragment")
                            .addToBackStack("UpdateEventFragment")
                }
                // Each branch only builds its transaction, and this one commit applies whichever
                // was chosen.
                transaction.commit()
            })
        }
    }

    /**
     * Closes the progress dialog before leaving, then opens the calendar and finishes this
     * activity.
     */
    fun exitToCalendar() {
        dismissProgressDialog()
        openKuCalendar()
    }

    fun getContext(): Context {
        return this
    }

    /**
     * Each of the three items returns true even when the current fragment is not the expected
     * type, so the click is consumed either way.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(content_container.id)
        if (item?.itemId == R.id.item_menu_save) {
            if (currentFragment is CreateEventFragment) {
                val ed_name = currentFragment.requireView().findViewById<EditText>(R.id.ed_name)
                currentFragment.eventName = ed_name.text.toString()

                // Re-apply the device time zone to the selected dates
                val dayStart = Calendar.getInstance()
                dayStart.time = currentFragment.startDate
                dayStart.timeZone = TimeZone.getDefault()
                currentFragment.startDate = dayStart.time

                val dayEnd = Calendar.getInstance()
                dayEnd.time = currentFragment.endDate
                dayEnd.timeZone = TimeZone.getDefault()
                currentFragment.endDate = dayEnd.time

                // Start and end travel as strings in the fragment's eventDetail and eventNote
                // fields, both formatted with the same pattern and an English locale.
                currentFragment.eventDetail = currentFragment.startDate.formatDate("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale("en"))
                currentFragment.eventNote = currentFragment.endDate.formatDate("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale("en"))
                currentFragment.eventTag = currentFragment.placeName
                // Without a chosen place the coordinates default to 0.0.
                currentFragment.latitude = currentFragment.placeLatitude ?: 0.0
                currentFragment.longitude = currentFragment.placeLongitude ?: 0.0
                // Creating needs a non-blank name and a chosen event type; otherwise the error
                // text is shown and the name field is marked.
                if (currentFragment.eventName.isNotBlank() && currentFragment.selectedEventType != null) {
                    currentFragment.activityMain.showProgressDialog()
                    currentFragment.presenter.createEvent(currentFragment.eventName,
                            currentFragment.selectedEventType!!.id,
                            currentFragment.eventDetail,
                            currentFragment.eventNote,
                            currentFragment.alertValue,
                            currentFragment.eventTag,
                            currentFragment.latitude,
                            currentFragment.longitude,
                            currentFragment.invitees)
                } else {
                    currentFragment.requireView().findViewById<TextView>(R.id.tv_message_error).visibility = View.VISIBLE
                    currentFragment.requireView().findViewById<EditText>(R.id.ed_name).isSelected = true
                }
            }
            return true
        }
        // Moves the owner's read-only view into editing: fields and delete are enabled, and the
        // menu swaps edit for done.
        if (item?.itemId == R.id.item_menu_edit) {
            if (currentFragment is CreateOrUpdateEventFragment) {
                currentFragment.setFieldsEnabled(true)
                currentFragment.setDeleteEnabled(true)
                currentFragment.setUnderlineFocus(false)
                isViewMode = false
                isEditing = true
                invalidateOptionsMenu()
            }
            return true
        }
        // Saving edits waits for the user to confirm; SaveConfirmListener does the update once the
        // dialog is confirmed.
        if (item?.itemId == R.id.item_menu_done) {
            if (currentFragment is CreateOrUpdateEventFragment) {
                val title = getString(R.string.edit_event_title_dialog)
                val des = getString(R.string.confirm_edit_dialog_message)
                val createLogoutDialog: AppDialogFragment.OnConfirmListener = SaveConfirmListener(currentFragment)
                AppDialogFragment.newInstance(3, title, des, createLogoutDialog).show(supportFragmentManager, "createLogoutDialog")
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
