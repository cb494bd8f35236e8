/*
 * Runs the app's launch sequence. On creation it sets up notification channels, tries to open
 * device-specific settings screens, configures the locale once, reads the advertising id in the
 * background and asks the presenter for remote config. Tile callbacks, success or error, both lead
 * to fetching broadcasts. Either broadcast outcome records its result in boardcastData and
 * boardcastFailed and shows the splash fragment. navigateNext then picks the next screen from
 * login and session state, and every navigation path passes the broadcast fields as extras and
 * finishes this activity, while the error dialogs simply close it.
 */
package th.ac.pelnevex.mobile.module.splash.activity

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.HashMap
import java.util.Locale

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants.ScreenNames
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.httpmanager.response.TermsAndConditionResponse
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.splash.contract.SplashContract
import th.ac.pelnevex.mobile.module.splash.fragment.SplashScreenFragment
import th.ac.pelnevex.mobile.module.splash.presenter.SplashPresenter
import th.ac.pelnevex.mobile.module.terms.TermFristLoginActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor

/**
 * Implements the splash contract's view and the splash fragment's callback interface; the
 * presenter below is built with this activity for both of its arguments.
 */
class SplashScreenActivity : BaseActivity(), SplashContract.View, SplashScreenFragment.SplashScreenCallBack {
    private val termsSubject: BehaviorSubject<TermsAndConditionResponse> = BehaviorSubject.create()
    /**
     * Set only by the broadcast callbacks and forwarded unchanged to whichever screen opens next;
     * after a broadcast error boardcastData keeps its earlier value, null on a first run, while
     * boardcastFailed becomes true.
     */
    private var boardcastData: BoardcastsResponse? = null
    private var boardcastFailed = false
    /**
     * Assigned at the start of onCreate; openMainActivity builds its intent from it, so navigation
     * must not happen before onCreate.
     */
    private var activityContext: Context? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private val presenter = SplashPresenter(this, this)

    private var viewCache: HashMap<Int, View>? = null
    /**
     * The map is created lazily on first use; on a miss the view comes from findViewById and is
     * stored, so later calls for the same id skip the lookup.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Three cases: a logged-in user with an active session has the terms checked behind a progress
     * dialog, using the stored token, device id, user id and user type; a logged-in user without
     * an active session goes straight to the main screen marked not expired; anyone not logged in
     * gets the argument-less terms fetch.
     */
    override fun navigateNext() {
        if (AppSettings.getInstance().isLoggedIn()) {
            if (AppSettings.getInstance().isSessionActive()) {
                showProgressDialog()
                // The !! requires ApplicationContextor to hold a context by now, otherwise this
                // throws before the check starts.
                presenter.checkTermAndCondition(AppSettings.getInstance().getAccessToken(), AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!), AppSettings.getInstance().getUserId(), AppSettings.getInstance().getUserType())
            } else {
                openMainActivity(false)
            }
        } else {
            presenter.fetchTermAndCondition()
        }
    }

    /**
     * isExpired is true only when clearSession calls this; every other caller passes false.
     * finish() removes the splash screen so Back does not return to it.
     */
    private fun openMainActivity(isExpired: Boolean) {
        val intent = Intent(activityContext, UniversityMainActivity::class.java)
        // The nullable cast lets a null boardcastData travel as a null Parcelable extra when no
        // broadcasts were loaded.
        intent.putExtra("dataBoardcast", boardcastData as Parcelable?)
        intent.putExtra("isBoardcastFailure", boardcastFailed)
        intent.putExtra("isExpired", isExpired)
        startActivity(intent)
        finish()
    }

    override fun clearSession() {
        openMainActivity(true)
    }

    override fun showUpdateDialog() {
        showSorryDialog()
    }

    /**
     * Closes the progress dialog shown by navigateNext and falls back to the same argument-less
     * terms fetch used for users who are not logged in.
     */
    override fun retryFetchTerms() {
        dismissProgressDialog()
        presenter.fetchTermAndCondition()
    }

    override fun showNoInternetDialog() {
        val title = getString(R.string.common_sorry_university)
        val message = getString(R.string.common_string_no_internet)
        // The single button closes both the dialog and the activity; there is no retry from here.
        showDialogWithCallback(title, message, object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityContext = this
        // App Center is started with its analytics and crash modules before the layout is set, so
        // crashes during the rest of onCreate can be reported.
        AppCenter.start(application, "YOUR_APP_CENTER_SECRET", Analytics::class.java, Crashes::class.java)
        firebaseAnalytics = FirebaseAnalytics.getInstance(activityContext!!)


        setContentView(R.layout.splase_screen_activity_layout)
        setupImmersiveStatusBar()
        setupNotification()

        //Oppo floating window permission screen
        try {
            val intent = Intent("android.intent.action.MAIN")
            intent.component = ComponentName("com.oppo.safe", "com.oppo.safe.permission.floatwindow.FloatWindowListActivity")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                val intent = Intent("action.coloros.safecenter.FloatWindowListActivity")
                intent.component = ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity")
                startActivity(intent)
            } catch (e2: Exception) {
                e2.printStackTrace()
                try {
                    val intent = Intent("com.coloros.safecenter")
                    intent.component = ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity")
                    startActivity(intent)
                } catch (e3: Exception) {
                    e3.printStackTrace()
                }
            }
        }

        val context: Context = getContext()

        //Vivo
        try {
            val intent = Intent()
            intent.component = ComponentName("com.iqoo.secure",
                    "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")
            context.startActivity(intent)
        } catch (e: Exception) {
            try {
                val intent = Intent()
                intent.component = ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")
                context.startActivity(intent)
            } catch (e: Exception) {
                try {
                    val intent = Intent()
                    intent.setClassName("com.iqoo.secure",
                            "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")
                    context.startActivity(intent)
                } catch (e1: Exception) {
                    e.printStackTrace()
                }
            }
        }

        //Oppo
        if (android.os.Build.MANUFACTURER.equals("oppo", ignoreCase = true)) {
            try {
                val intent = Intent()
                intent.setClassName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity")
                startActivity(intent)
            } catch (ee: Exception) {
                try {
                    val intent = Intent()
                    intent.setClassName("com.oppo.safe",
                            "com.oppo.safe.permission.startup.StartupAppListActivity")
                    startActivity(intent)
                } catch (ee2: Exception) {
                    try {
                        val intent = Intent()
                        intent.setClassName("com.coloros.safecenter",
                                "com.coloros.safecenter.startupapp.StartupAppListActivity")
                        startActivity(intent)
                    } catch (e10000: Exception) {
                    }

                }
            }

        }

        // Starts the network chain; its later steps arrive through onRemoteConfigFailed, the tile
        // callbacks and the broadcast callbacks below.
        presenter.fetchRemoteConfig()

        // Runs only until isLocaleConfigured is set at the end of the block, so a language the
        // user later picks is not overwritten on the next launch.
        if (!AppSettings.getInstance().isLocaleConfigured) {
            // Only the language is kept and the country is dropped: a system locale of th_TH gives
            // Locale("th").
            val locale = Locale(Resources.getSystem().configuration.locale.language)
            Locale.setDefault(locale)
            val configuration = Configuration()
            configuration.locale = locale
            AppSettings.getInstance().setLanguage(configuration.locale.language)
            AppSettings.getInstance().setLocale(context, null, AppSettings.getInstance().getLanguage())
            setLanguage(locale)
            baseContext.resources.updateConfiguration(configuration, baseContext.resources.displayMetrics)

            AppSettings.getInstance().isLocaleConfigured = true
        }


        // Read the advertising id off the main thread and store it
        Observable.fromCallable(AdvertisingIdTask(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AdvertisingIdConsumer, ErrorConsumer)
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so returning to this screen logs another splash screen view.
        analyticUtils.trackScreen(this, ScreenNames.splashScreen)
    }

    override fun onDestroy() {
        // The presenter is detached before the base class tears down, and this runs after each
        // finish() call above as well.
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * The non-null cast requires the response to implement Parcelable; otherwise it throws
     * ClassCastException before the terms screen opens.
     */
    override fun onTermsLoaded(response: TermsAndConditionResponse) {
        val intent = Intent(this, TermFristLoginActivity::class.java)
        intent.putExtra("dataTerm", response as Parcelable)
        intent.putExtra("dataBoardcast", boardcastData as Parcelable?)
        intent.putExtra("isBoardcastFailure", boardcastFailed)
        startActivity(intent)
        finish()
    }

    /**
     * Same outcome as onTermCurrent: a failed terms check does not block entry, and the main
     * screen opens marked not expired.
     */
    override fun onTermsFailed() {
        dismissProgressDialog()
        openMainActivity(false)
    }

    /**
     * The signed-in user has accepted the current terms, so the main screen opens as not expired.
     */
    override fun onTermCurrent() {
        dismissProgressDialog()
        openMainActivity(false)
    }

    override fun onBoardcastsError() {
        // The flag is sent to the next screen with the last stored data, and the splash fragment
        // is shown even though the fetch failed.
        boardcastFailed = true
        showSplashFragment()
    }

    override fun onBoardcastsLoaded(boardcasts: BoardcastsResponse) {
        // A success clears any failure flag left by an earlier error before the fragment is shown.
        boardcastData = boardcasts
        boardcastFailed = false
        showSplashFragment()
    }

    /**
     * The sorry dialog's button finishes the activity, so a remote config failure ends the launch
     * here.
     */
    override fun onRemoteConfigFailed() {
        dismissProgressDialog()
        showSorryDialog()
    }

    /**
     * A tile error takes the same path as onTileComplete, so tile failures never stop the launch.
     */
    override fun onTileError() {
        presenter.fetchBoardcasts()
    }

    /**
     * The tiles are stored; the broadcasts come next.
     */
    override fun onTileComplete() {
        presenter.fetchBoardcasts()
    }

    override fun showLocationError() {
        // Uses the same message resource as showSorryDialog, with a location-specific title.
        val locationTitle = resources.getString(R.string.create_event_dialog_error_location_title)
        val locationError = resources.getString(R.string.messenge_error_public_qr)
        showDialogWithCallback(locationTitle, locationError, object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
                finish()
            }
        })
    }

    /**
     * Needs API 26 or higher because NotificationChannel does not exist on older versions. Five
     * channels are created, each using its id string as its visible name, with high importance and
     * a description from resources. Creating a channel whose id already exists does not change an
     * importance set earlier, so this is harmless on every launch.
     */
    private fun setupNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val CALENDAR_CHANNEL_ID = getString(R.string.Calendar_channel_id)
            val ANNOUNCEMENT_CHANNEL_ID = getString(R.string.Announcement_channel_id)
            val FEEDBACK_CHANNEL_ID = getString(R.string.Feedback_channel_id)
            val SHAREWAY_CHANNEL_ID = getString(R.string.Shareway_channel_id)
            val POLLSURVEY_CHANNEL_ID = getString(R.string.PollSurvey_channel_id)
            val CALENDAR_CHANNEL_DES = getString(R.string.Calendar_channel_des)
            val ANNOUNCEMENT_CHANNEL_DES = getString(R.string.Announcement_channel_des)
            val FEEDBACK_CHANNEL_DES = getString(R.string.Feedback_channel_des)
            val SHAREWAY_CHANNEL_DES = getString(R.string.Shareway_channel_des)
            val POLLSURVEY_CHANNEL_DES = getString(R.string.PollSurvey_channel_des)

            val calendarChannel = NotificationChannel(CALENDAR_CHANNEL_ID, CALENDAR_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)
            calendarChannel.description = CALENDAR_CHANNEL_DES

            val announceChannel = NotificationChannel(ANNOUNCEMENT_CHANNEL_ID, ANNOUNCEMENT_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)
            announceChannel.description = ANNOUNCEMENT_CHANNEL_DES
            
            val feedbackChannel = NotificationChannel(FEEDBACK_CHANNEL_ID, FEEDBACK_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)
            feedbackChannel.description = FEEDBACK_CHANNEL_DES

            val shareChannel = NotificationChannel(SHAREWAY_CHANNEL_ID, SHAREWAY_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)
            shareChannel.description = SHAREWAY_CHANNEL_DES

            val pollSurveyChannel = NotificationChannel(POLLSURVEY_CHANNEL_ID, POLLSURVEY_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)
            pollSurveyChannel.description = POLLSURVEY_CHANNEL_DES
            
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(calendarChannel)
            notificationManager.createNotificationChannel(announceChannel)
            notificationManager.createNotificationChannel(feedbackChannel)
            notificationManager.createNotificationChannel(shareChannel)
            notificationManager.createNotificationChannel(pollSurveyChannel)

        }
    }

    private fun showSplashFragment() {
        // commitAllowingStateLoss lets the replace go through even if onSaveInstanceState has
        // already run, and the transaction may then be lost on restore. replace swaps out any
        // fragment already in the container, so a repeated broadcast callback does not stack two
        // splash fragments.
        supportFragmentManager.beginTransaction().replace((findCachedView(R.id.fl_splash_fragment) as FrameLayout).id, SplashScreenFragment.newInstance(), "SplashScreenFragment").commitAllowingStateLoss()
    }

    /**
     * Shared by showUpdateDialog and onRemoteConfigFailed; its only button closes the dialog and
     * finishes the activity.
     */
    private fun showSorryDialog() {
        val noticTitle = getString(R.string.common_sorry_university)
        val noticMessage = getString(R.string.messenge_error_public_qr)
        showDialogWithCallback(noticTitle, noticMessage, object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
                finish()
            }
        })
    }
}
