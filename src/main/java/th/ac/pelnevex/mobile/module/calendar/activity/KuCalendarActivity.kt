/*
 * Runs the calendar screen. It puts a CalendarFragment in the content container and sets the
 * toolbar title from the cached main menu. For deep-link intents about a deleted or missing event,
 * it shows an info dialog. It also acts as the splash view: when it is the task root, the
 * SplashPresenter loads broadcasts, and the result or failure flag is later passed to
 * UniversityMainActivity on back press. A static flag records whether the screen is between
 * onStart and onStop, and the options menu opens an event-type dialog through the fragment found
 * by its tag.
 */
package th.ac.pelnevex.mobile.module.calendar.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_ku_calendar.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.constants.Constants.ScreenNames
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.callback.Callbacks
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.httpmanager.response.MainMenuResponse
import th.ac.pelnevex.mobile.httpmanager.response.TermsAndConditionResponse
import th.ac.pelnevex.mobile.module.calendar.fragment.CalendarFragment
import th.ac.pelnevex.mobile.module.calendar.fragment.CalendarYearLevelFragment
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.splash.contract.SplashContract
import th.ac.pelnevex.mobile.module.splash.presenter.SplashPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import android.support.v4.app.b
import android.support.v4.app.d

class KuCalendarActivity : BaseActivity(), SplashContract.SplashView {

    var optionsMenu: Menu? = null
    var calendarMenuItem: MenuItem? = null
    /**
     * Read from the "fromMain" extra in onCreate; when true, all intent action checks there are
     * skipped.
     */
    var fromMain: Boolean = false

    /**
     * Set by onBoardcastsLoaded and by onBoardcastFailure or showError. A successful load clears
     * the failure flag. Both values go as extras to the main screen when back is pressed from the
     * task root.
     */
    private var boardcastResponse: BoardcastsResponse? = null
    private var isBoardcastFailure: Boolean = false

    companion object {
        /**
         * One value shared by every instance: onStart of any instance sets it true, and onStop of
         * any instance sets it false.
         */
        var isActive: Boolean = false

        /** Whether a calendar screen is started (between onStart and onStop). */
        @JvmName("isCalendarActive")
        fun isActive(): Boolean = isActive
    }

    /**
     * Set only on the first creation of a launch not from main, whose action is neither null nor
     * ACTION_DELETE_EVENT and which carries an "event" extra.
     */
    private var actionCode: String? = null
    /**
     * Built when the object is constructed, before onCreate, with the activity passed as both
     * arguments.
     */
    private var splashPresenter = SplashPresenter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromMain = intent.getBooleanExtra("fromMain", false)

        // Null action, or action ACTION_DELETE_EVENT, shows the not-found dialog. Any other action
        // records actionCode, but only when savedInstanceState is null, so a recreated activity
        // does not read it again. Example: action "VIEW" with extras event and
        // actionCode=ACTION_DELETE_EVENT shows the dialog after the fragment step below.
        if (!fromMain) {
            if (intent.action == null) {
                showEventNotFound()
            } else if (intent.action != "ACTION_DELETE_EVENT") {
                if (savedInstanceState == null) {
                    if (intent.hasExtra("event")) {
                        actionCode = intent.getStringExtra("actionCode")
                    }
                }
            } else {
                showEventNotFound()
            }
        }

        setContentView(R.layout.activity_ku_calendar)

        setSupportActionBar(toolbar)

        // The title comes from the main menu entry with id 2
        val targetName = AppSettings.getInstance().mainMenuJson.run {
            // Parses the cached menu JSON and picks the entry with id 2. If there is no such
            // entry, targetName is null and the title text is set to null.
            val menu = Gson().fromJson(this, MainMenuResponse::class.java)
            menu.data.menus.find {
                it.id == 2
            }
        }?.let {
            if (isEnglish()) it.nameEn else it.nameTh
        }

        tv_app_bar_name.text = targetName

        setupToolbarWithListener(toolbar, View.OnClickListener { onBackPressed() })

        showCalendarFragment()

        if ("ACTION_DELETE_EVENT" == actionCode) {
            showEventNotFound()
        }

        // Broadcasts are needed only here, because only a task-root activity starts the main
        // screen on back press and hands them over.
        if (isTaskRoot) splashPresenter.loadBoardcasts()
    }

    /**
     * Uses the tag KuCalendarFragment, which onOptionsItemSelected uses to find this fragment
     * again; also called after request code 99 returns RESULT_OK.
     */
    private fun showCalendarFragment() {
        supportFragmentManager.beginTransaction()
            .b(content_container.id,
                CalendarFragment.newInstance(), "KuCalendarFragment")
            .d()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        menuInflater.inflate(R.menu.calendar_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onStart() {
        super.onStart()
        isActive = true
    }

    override fun onStop() {
        super.onStop()
        isActive = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.item_calendar_menu) {
            println("CALEMDAR MENU")
            // Without a fragment under that tag, or before it has eventTypeResponse, the tap does
            // nothing.
            val calendarFragment = supportFragmentManager.findFragmentByTag("KuCalendarFragment") as? CalendarFragment

            calendarFragment?.let {
                if(calendarFragment.eventTypeResponse == null) return@let
                calendarFragment.baseActivity?.let {
                    // The Handler is created on the current thread, so the dialog task runs from
                    // its message queue after this menu callback returns, not inside it.
                    Handler().post(
                        BaseActivity.EventTypeDialogTask(
                            it,
                            calendarFragment.eventTypes,
                            calendarFragment
                        )
                    )
                }
            }

            // Reports the item as handled even when no dialog was shown.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, ScreenNames.calendarScreen)
    }

    override fun onBoardcastFailure() {
        this.isBoardcastFailure = true
    }

    /**
     * Called from onCreate (before and after the fragment step) and from onNewIntent; shows an
     * info dialog with the not-found title and description.
     */
    private fun showEventNotFound() {
        val title = getString(R.string.text_title_event_not_found)
        val desc = getString(R.string.text_desc_event_not_found)
        object : Callbacks.DialogCallback {
            override fun onClick() {
                fromMain = false
            }
        }
        showInfoDialog(title, desc)
    }

    /**
     * A new intent to the running activity only shows the dialog when its actionCode extra is
     * ACTION_DELETE_EVENT; the actionCode field is not updated.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        println("onNewIntent $intent")
        val code = intent?.extras?.getString("actionCode")
        if ("ACTION_DELETE_EVENT" == code) {
            showEventNotFound()
        }
    }

    override fun onBackPressed() {
        // As task root there is no screen below, so the main screen is started with the broadcast
        // data and this activity finishes.
        if (isTaskRoot) {
            val mainIntent = Intent(this, UniversityMainActivity::class.java)
            mainIntent.putExtra("dataBoardcast", boardcastResponse)
            mainIntent.putExtra("isBoardcastFailure", isBoardcastFailure)
            startActivity(mainIntent)
            finish()
        } else {

            val fm = supportFragmentManager

            val calendarFragment = fm.findFragmentById(content_container.id)

            // When the year-level fragment is showing, back stays in this activity and the
            // calendar menu item is made visible again.
            if (calendarFragment is CalendarYearLevelFragment) {
                calendarMenuItem?.isVisible = true
                fm.b("CalendarYearLevelFragment")
            } else {
                println("Super onBack pressed")
                super.onBackPressed()
                // Reports RESULT_OK with an empty intent to any caller, then finishes with a
                // slide-down animation.
                setResult(Activity.RESULT_OK, Intent())
                finish()
                overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
            }
        }
    }

    /**
     * The terms and loading callbacks of the splash contract do nothing on this screen.
     */
    override fun onTermsLoaded(termsAndConditionResponse: TermsAndConditionResponse?) {

    }

    override fun onTermsEmpty() {

    }

    override fun onLoadingStart() {

    }

    override fun onLoadingFinish() {

    }

    override fun fetchData() {
        splashPresenter.fetchData()
    }

    override fun onBoardcastsLoaded(boardcastsResponse: BoardcastsResponse?) {
        // A later success replaces any earlier failure for the extras passed on back press.
        this.boardcastResponse = boardcastsResponse
        this.isBoardcastFailure = false
    }

    /**
     * Makes the MenuItem it receives visible; any other argument fails the cast.
     */
    object MenuVisibleConsumer : Consumer<Any> {
        override fun accept(it: Any?) {
            (it as MenuItem).isVisible = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            showCalendarFragment()
        }
    }

    override fun onLoadingError() {

    }

    /**
     * The dialog button both dismisses the dialog and finishes the activity.
     */
    override fun showNoInternetError() {
        val title = getString(R.string.common_sorry_university)
        val desc = getString(R.string.common_string_no_internet)
        showDialogWithCallback(title, desc, object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
                finish()
            }
        })
    }

    /**
     * Shows a dialog, not a progress indicator, whose button dismisses it and finishes the
     * activity.
     */
    override fun createProgressDialog() {
        val title = getString(R.string.common_sorry_university)
        val desc = getString(R.string.messenge_error_public_qr)
        showDialogWithCallback(title, desc, MaterialDialog.SingleButtonCallback { dialog, _ ->
            dialog.dismiss()
            finish()
        })
    }

    override fun getContext(): Context = this

    fun showLoading() = showProgressDialog()

    fun hideLoading() = dismissProgressDialog()

    /** The calendar shows no splash steps: going on to the main screen is leaving the calendar. */
    override fun navigateToMain() = onBackPressed()

    override fun showUpdateDialog() {
    }

    /**
     * Any presenter error is recorded the same way as a broadcast failure.
     */
    override fun showError() {
        onBoardcastFailure()
    }
}
