/*
 * Hosts the university app's main screen: a landing content fragment, a right-side drawer listing
 * notifications, and profile, login, logout, about and settings menu entries. The broadcast data
 * and a failure flag come from the launching intent or saved state, or else from the presenter,
 * and they feed the landing fragment built in showContentFragment. UI events go to
 * UniversityMainPresenter, which reports back through the MainView callbacks such as
 * onBoardcastsLoaded, onNotificationsLoaded and onLogoutSuccess. Changing the profile photo runs
 * in a set order: permission check, camera or gallery, crop, presenter upload, then
 * onProfileImageUpdated. Fragments are tracked by tag and back stack name, so the tag strings used
 * here must match each other.
 */
package th.ac.pelnevex.mobile.module.main

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.disposables.CompositeDisposable
import com.tbruyelle.rxpermissions2.RxPermissions
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.constants.LocalizedItem
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.Notification
import th.ac.pelnevex.mobile.httpmanager.response.NotificationResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.TermsAndConditionResponse
import th.ac.pelnevex.mobile.module.about.activity.UniversityAboutActivity
import th.ac.pelnevex.mobile.module.calendar.fragment.CalendarFragment as KuCalendarFragment
import th.ac.pelnevex.mobile.module.landingmain.menu.BroadcastFragment
import th.ac.pelnevex.mobile.module.landingmain.menu.DirectMainFragment as LandingMainFragment
import th.ac.pelnevex.mobile.module.login.fragment.LoginUniversityFragment
import th.ac.pelnevex.mobile.module.main.adapter.NotificationAdapter
import th.ac.pelnevex.mobile.module.main.contract.MainContract as UniversityMainContract
import th.ac.pelnevex.mobile.module.main.presenter.MainPresenter as UniversityMainPresenter
import th.ac.pelnevex.mobile.module.myclassinfo.transcript.ClassInfoFragment as MyClassInfoFragment
import th.ac.pelnevex.mobile.module.qr.fragment.MainMyQRFragment
import th.ac.pelnevex.mobile.module.reservation.view.ReservationFragment as KuReservationFragment
import th.ac.pelnevex.mobile.module.setting.activity.UniversitySettingActivity
import th.ac.pelnevex.mobile.module.setting.view.SettingFragment as UniversitySettingFragment
import th.ac.pelnevex.mobile.module.webview.UniversityWebViewActivity
import th.ac.pelnevex.mobile.realm.UserProfileModel
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/**
 * Implements the broadcast and login callbacks used by its fragments and the presenter's view
 * contract, so the presenter and child fragments call back into this activity.
 */
class UniversityMainActivity : BaseActivity(), BroadcastFragment.BroadcastListener, LoginUniversityFragment.LoginCallback, UniversityMainContract.MainView {

    /**
     * A chosen broadcast opens in the web view with an empty authorization, because only the SSO
     * source passes a token.
     */
    override fun onBroadcastSelected(broadcasts: LocalizedItem) {
        openWebViewActivity(broadcasts, "BUNDLE_WEBVIEW_BROADCAST", "")
    }

    private var context: Context? = null
    lateinit var notificationAdapter: NotificationAdapter
    private var drawerToggle: ActionBarDrawerToggle? = null
    var userProfile: UserProfileModel? = null
    /**
     * Broadcast data handed to the landing fragment; null means it still has to be fetched through
     * the presenter in onCreate.
     */
    private var boardcasts: BoardcastsResponse? = null
    /**
     * Tells the landing fragment the broadcast fetch failed; onDataRefreshed sets it true and
     * onBoardcastsLoaded sets it false.
     */
    private var boardcastFailure: Boolean = false
    lateinit var rxPermission: RxPermissions
    /**
     * Output URI given to the camera intent, kept so the result for request 142 can pass the same
     * file to the cropper.
     */
    private var cameraImageUri: Uri? = null
    /**
     * Registered in onCreate and unregistered in onDestroy; it refreshes the profile menu and
     * landing content when an "updateProfileInMain" local broadcast arrives.
     */
    lateinit var updateProfileBroadcast: BroadcastReceiver
    private val httpManager = UniversityHttpManager.getInstance()
    private val disposables = CompositeDisposable()
    val presenter = UniversityMainPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh launch reads the broadcast extras from the intent, and a recreated activity
        // reads them from the bundle that onSaveInstanceState wrote under the same keys.
        if (savedInstanceState == null) {
            boardcasts = intent.getParcelableExtra("dataBoardcast")

            boardcastFailure = intent.getBooleanExtra("isBoardcastFailure", false)
        } else {
            boardcasts = savedInstanceState.getParcelable("dataBoardcast")

            boardcastFailure = savedInstanceState.getBoolean("isBoardcastFailure")
        }
        setupImmersiveStatusBar()
        // Must be set before anything calls getContext, which throws while this field is still
        // null.
        context = this
        setContentView(R.layout.activity_main)
        rxPermission = RxPermissions(this@UniversityMainActivity)
        // The view is attached before any presenter call below, so the callbacks from
        // fetchRemoteConfig and the later loads have a view to reach.
        presenter.attachView(this)
        userProfile = UniversityRealmUtils.getInstance().getUserProfile()
        // An expired-session launch shows an informational dialog over the main screen; dismissing
        // it changes nothing else.
        if (intent.getBooleanExtra("isExpired", false))
            showDialogWithCallback(getString(R.string.session_login_title), getString(R.string.session_login_message), MaterialDialog.SingleButtonCallback { dialog, _ ->
                dialog.dismiss()
            })

        // The drawer starts locked closed, so swiping does not open it; opening it unlocks it and
        // closing it locks it again.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerToggle = object : ActionBarDrawerToggle(this@UniversityMainActivity, drawer, 0, 0) {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // Closing also clears the notification list and shows the spinner, so the next
                // opening starts from a loading state until loadNotifications returns.
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                showNotificationLoading()
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                // Notifications are fetched on every opening, not cached between openings.
                loadNotifications()
            }


        }
        drawerToggle!!.syncState()
        drawer.addDrawerListener(drawerToggle!!)
        rc_nav_list.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        rc_nav_list.layoutManager = mLayoutManager

        // With no broadcasts yet, the content fragment is built later, when the presenter calls
        // onBoardcastsLoaded or onDataRefreshed. Otherwise it is built now, but only if the system
        // has not already restored one tagged "DirectMainFragment", so no second copy is stacked
        // on top.
        if (boardcasts == null) {
            showProgressDialog()
            presenter.fetchRemoteConfig()
        } else if (supportFragmentManager.findFragmentByTag("DirectMainFragment") == null) {
            showContentFragment()
        }

        // throttleFirst passes the first tap and drops any further taps within the next 500 ms, so
        // one quick double tap gives a single progress dialog and a single presenter call.
        tv_menu_about.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    UniversityAnalyticUtils.getInstance().trackEvent("About_select", null)
                    showProgressDialog()
                    presenter.loadAbout()
                }

        // The login state is read at click time: a logged-in user gets the logout confirmation,
        // while a visitor sees the drawer close and the login fragment open.
        tv_menu_logout.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .map { AppSettings.getInstance().isLoggedIn }
                .subscribe {

                    if (it) {
                        showLogoutDialog(this)
                    } else {
                        closeDrawer()
                        showLoginFragment()
                    }

                }

        tv_menu_setting.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    UniversityAnalyticUtils.getInstance().trackEvent("Settings_select", null)
                    val intent = Intent(this, UniversitySettingActivity::class.java)
                    startActivity(intent)
                }
        // Listens for profile updates made elsewhere in the app and rebuilds the menu and landing
        // content.
        updateProfileBroadcast = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshContent()
            }
        }

        setupProfileMenu()
        LocalBroadcastManager.getInstance(context!!)
                .registerReceiver(updateProfileBroadcast, IntentFilter("updateProfileInMain"))
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy so no broadcast reaches an activity
        // that is being torn down.
        LocalBroadcastManager.getInstance(this@UniversityMainActivity).unregisterReceiver(updateProfileBroadcast)
        super.onDestroy()
        disposables.clear()
    }

    @SuppressLint("CheckResult")
    private fun setupProfileMenu() {
        loadProfileImage()
        tv_menu_logout.text =
                if (AppSettings.getInstance().isLoggedIn) {
                    getString(R.string.common_string_menu_log_out)
                } else {
                    getString(R.string.common_string_menu_log_in)
                }

        rl_edit_profile.visibility = if (AppSettings.getInstance().isLoggedIn) View.VISIBLE else View.GONE

        rl_edit_profile.clicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    UniversityAnalyticUtils.getInstance().trackEvent("ProfilePicEdit_select", null)
                    val listener = object : AppDialogFragment.OnIndexSelectedListener {
                        override fun onIndexSelected(position: Int) {
                            // The indices follow the order of listActionSheet below: 0 takes a
                            // camera photo, 1 picks an image that the cropper opens with an oval,
                            // fixed-ratio frame, and any other index deletes the picture.
                            when (position) {
                                0 -> checkCameraPermission(this@UniversityMainActivity)
                                1 -> {
                                    CropImage.activity()
                                            .setGuidelines(CropImageView.Guidelines.ON)
                                            .setCropShape(CropImageView.CropShape.OVAL)
                                            .setFixAspectRatio(true)
                                            .setActivityTitle(getString(R.string.title_preview_user_profile))
                                            .start(this@UniversityMainActivity)
                                }
                                else -> deleteProfilePicture(this@UniversityMainActivity)
                            }
                        }
                    }
                    try {
                        val listActionSheet = listOf(getString(R.string.menu_profile_calendar), getString(R.string.menu_profile_select_photo), getString(R.string.menu_profile_delete))
                                .toCollection(ArrayList())
                        val dialog = AppDialogFragment()
                        dialog.setOnIndexSelectedListener(listener)
                        val bundle = Bundle()
                        // The dialog type and the "ListActionSheet" key are read by
                        // AppDialogFragment to choose its layout and the rows it lists.
                        bundle.putInt("DIALOG_TYPE", 11)
                        bundle.putStringArrayList("ListActionSheet", listActionSheet)
                        dialog.arguments = bundle
                        dialog.show(supportFragmentManager, "createTranscript2Factory")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
    }


    /**
     * Loads the stored profile photo URI, or the visitor drawable when that URI is blank.
     */
    private fun loadProfileImage() {
        val request = if (UniversityRealmUtils.getInstance().profilePhotoUri.isNotBlank()) {
            Glide.with(this)
                    .load(UniversityRealmUtils.getInstance().profilePhotoUri)
        } else {
            Glide.with(this)
                    .load(R.drawable.ic_visitor_university)
        }

        // Skipping Glide's memory cache makes a photo replaced at the same URI show up instead of
        // the copy held in memory.
        request.apply(RequestOptions.skipMemoryCacheOf(true))
                .into(imv_user_image_profile)
    }

    /**
     * Attaches the presenter again when the base activity asks for the view to be reattached.
     */
    override fun reattachView() {
        super.reattachView()
        presenter.attachView(this)
    }

    override fun onRefreshRequired() {
        refreshContent()
    }

    /**
     * Builds the web view intent: the title in the current language, the URL with a scheme added
     * if missing, and a source marker for the known sources.
     */
    fun openWebViewActivity(item: LocalizedItem, from: String, authorization: String) {
        val intent = Intent(this, UniversityWebViewActivity::class.java)
        intent.putExtra("menu_title", if (AppSettings.getInstance().isEnglish) item.nameEn else item.nameTh)
        // Prefix the scheme only when the URL has none
        val baseUrl = if (!item.externalUrl.contains("https") && !item.externalUrl.contains("http")) "http://" + item.externalUrl else item.externalUrl
        intent.putExtra("University_URL", baseUrl + item.paramType)
        // Only the listed sources set WEBVIEW_FROM; any other value sends no source extra. Only
        // SSO also passes the Authorization header value.
        when (from) {
            "BUNDLE_WEBVIEW_KNOWLEDGE",
            "BUNDLE_WEBVIEW_COMUNITY",
            "BUNDLE_WEBVIEW_CUSTOMTILE",
            "BUNDLE_WEBVIEW_BROADCAST",
            "BUNDLE_WEBVIEW_WESPACE",
            "BUNDLE_WEBVIEW_DIRECTORY" -> intent.putExtra("WEBVIEW_FROM", from)
            "BUNDLE_WEBVIEW_SSO" -> {
                intent.putExtra("WEBVIEW_FROM", from)
                intent.putExtra("Authorization", authorization)
            }
        }
        startActivity(intent)
        overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
    }

    /**
     * Opens the installed app through its Android URL in a new, cleared task, and otherwise opens
     * its store page.
     */
    fun openMenuLink(data: MenuData) {
        val intent = if (AppSettings.getInstance().isAppInstalled(data.packageNameAndroid, this@UniversityMainActivity)) {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = Uri.parse(data.urlAndroid)
            browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            browserIntent
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(data.storeUrlAndroid))
        }
        startActivity(intent)
    }

    /**
     * Fired after presenter.loadAbout from the about menu entry; it hands the terms to the about
     * screen.
     */
    override fun onTermsLoaded(term: TermsAndConditionResponse) {
        dismissProgressDialog()
        val intent = Intent(this, UniversityAboutActivity::class.java)
        intent.putExtra("termData", term)
        startActivity(intent)
    }

    /**
     * The presenter delivers the fetched broadcasts; the failure flag is cleared and the landing
     * fragment is rebuilt with the new data.
     */
    override fun onBoardcastsLoaded(k1: BoardcastsResponse) {
        dismissProgressDialog()
        boardcasts = k1
        boardcastFailure = false
        showContentFragment()
    }

    /**
     * The fallback path when broadcasts could not be loaded: the landing fragment is still shown,
     * with the existing (possibly null) data and the failure flag set.
     */
    override fun onDataRefreshed() {
        dismissProgressDialog()
        boardcastFailure = true
        showContentFragment()
    }

    /**
     * Replaces whatever sits in the content container with a new landing fragment tagged
     * "DirectMainFragment", the tag that refreshContent and refreshLandingFragment look up.
     * commitAllowingStateLoss lets this run from presenter callbacks that may come after state has
     * been saved.
     */
    private fun showContentFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(
                content_container.id,
                LandingMainFragment.newInstance(boardcasts, boardcastFailure), "DirectMainFragment")
                .commitAllowingStateLoss()
    }

    fun showNoInternetError() {
        dismissProgressDialog()
        showInfoDialog(getString(R.string.common_sorry_university), getString(R.string.common_string_no_internet))
    }

    /**
     * Unlike showNoInternetError, this dialog closes the activity when dismissed.
     */
    override fun showNoInternetDialog() {
        dismissProgressDialog()
        showDialogWithCallback(getString(R.string.common_sorry_university), getString(R.string.common_string_no_internet), MaterialDialog.SingleButtonCallback { dialog, _ ->
            dialog.dismiss()
            finish()
        })
    }

    override fun showNoNotifications() {
        rc_nav_list.visibility = View.GONE
        progress_list_noti.visibility = View.GONE
        tv_no_data_notification.visibility = View.VISIBLE
    }

    override fun showTryAgainError() {
        dismissProgressDialog()
        showInfoDialog(getString(R.string.common_sorry_university), getString(R.string.incident_please_try_again))
    }

    /**
     * A public QR error is treated as fatal for this screen: dismissing the dialog finishes the
     * activity.
     */
    override fun showPublicQrError() {
        dismissProgressDialog()
        showDialogWithCallback(getString(R.string.common_sorry_university), getString(R.string.messenge_error_public_qr), MaterialDialog.SingleButtonCallback { dialog, _ ->
            dialog.dismiss()
            finish()
        })
    }

    override fun loadBoardcasts() {
        presenter.loadBoardcasts()
    }

    /**
     * Three result flows arrive here: request 142 is the camera capture from captureImage, then
     * the cropper result, then request 1, which reloads content on success.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 142) {
            if (resultCode == Activity.RESULT_OK) {
                // The captured file at cameraImageUri goes to the cropper with the same oval,
                // fixed-ratio settings as the gallery path, so both paths end at the crop request
                // code.
                CropImage.activity(cameraImageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setFixAspectRatio(true)
                        .setActivityTitle(getString(R.string.title_preview_user_profile))
                        .start(this@UniversityMainActivity)
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val resultImageOutPutCrop = CropImage.getActivityResult(data)
            // A cancelled crop matches neither branch and does nothing; success uploads through
            // the presenter, which answers with onProfileImageUpdated or onUpdateProfileFailed.
            if (resultCode == Activity.RESULT_OK) {
                showProgressDialog()
                val resultUri = resultImageOutPutCrop.uri
                presenter.changeProfileImage(this, resultUri)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                resultImageOutPutCrop.error?.printStackTrace()
                showTryAgainError()
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                refreshContent()
            }
        }
    }

    private fun loadNotifications() {
        showNotificationLoading()
        presenter.loadNotifications()
    }

    /**
     * Rebuilds the drawer list from the response, updates the stored badge count, and swaps the
     * spinner for the list.
     */
    override fun onNotificationsLoaded(data: NotificationResponseModel) {
        val updateUI: Consumer<NotificationResponseModel> = Consumer { response ->
            updateNotificationBadge(this@UniversityMainActivity, response)
            progress_list_noti.visibility = View.GONE
            rc_nav_list.visibility = View.VISIBLE
            tv_no_data_notification.visibility = View.GONE

            // A new adapter is made on every load. Deleting a row shows the progress dialog and
            // passes the event id to the presenter, which ends it through one of the dismissing
            // callbacks.
            notificationAdapter = NotificationAdapter(rc_nav_list, this@UniversityMainActivity, response.data.notifications) { notification: Notification ->
                showProgressDialog()
                presenter.deleteNotification(notification.eventId)
            }
            rc_nav_list.adapter = notificationAdapter
        }
        // The callback runs on the main thread, which it needs because it touches views.
        Observable.just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateUI)
    }

    override fun onLoadingStarted() {
        super.onLoadingStarted()
        showNotificationLoading()
    }

    override fun onUpdateProfileFailed() {
        dismissProgressDialog()
        showInfoDialog(getString(R.string.common_sorry_university),
                getString(R.string.common_error_update_profile))

    }

    /**
     * Clears the adapter so stale rows do not show, and hides both the list and the red bell until
     * new data arrives.
     */
    private fun showNotificationLoading() {
        rc_nav_list.adapter = null
        rc_nav_list.visibility = View.GONE
        progress_list_noti.visibility = View.VISIBLE
        ic_alert_bell_red.visibility = View.GONE
    }

    override fun hideLoadingState() {
        dismissProgressDialog()
    }

    override fun onRequestFailed() {
        dismissProgressDialog()
    }

    override fun onRequestCompleted() {
        dismissProgressDialog()
    }

    /**
     * After an upload, both this activity's avatar and the landing fragment's avatar are reloaded.
     */
    override fun onProfileImageUpdated() {
        dismissProgressDialog()
        loadProfileImage()
        refreshLandingFragment()
    }

    /**
     * Returns the context set in onCreate; calling this earlier throws NullPointerException.
     */
    override fun getContext(): Context {
        return context ?: throw NullPointerException()
    }

    fun closeDrawer() {
        drawer.closeDrawer(GravityCompat.END)
    }

    /**
     * The login fragment is added over the landing fragment instead of replacing it, under the
     * back stack name "LoginUniversityFragment", which navigateBackFragment pops.
     */
    fun showLoginFragment() {
        supportFragmentManager
                .beginTransaction()
                .setReorderingAllowed(true)
                .add(content_container.id, LoginUniversityFragment.newInstance(), "LoginUniversityFragment")
                .addToBackStack("LoginUniversityFragment")
                .commit()
    }

    /**
     * Expects a fragment tagged "SettingFragment" to exist; requireFragmentByTag throws if it does
     * not.
     */
    fun showSettingFragment() {
        val fragment = requireFragmentByTag("SettingFragment")
        supportFragmentManager.beginTransaction()
                .attach(fragment)
                .show(fragment)
                .commit()
    }

    /**
     * Pops the back stack entry named for the fragment now in the container;
     * POP_BACK_STACK_INCLUSIVE removes that entry and everything above it. A fragment of any other
     * type leaves the stack unchanged.
     */
    fun navigateBackFragment() {
        val currentFragment = getCurrentFragment()
        when (currentFragment) {
            is KuCalendarFragment -> supportFragmentManager.popBackStack("KuCalendarFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            is MainMyQRFragment -> supportFragmentManager.popBackStack("MainMyQRFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            is MyClassInfoFragment -> supportFragmentManager.popBackStack("MyClassInfoFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            is KuReservationFragment -> supportFragmentManager.popBackStack("KuReservationFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            is LoginUniversityFragment -> supportFragmentManager.popBackStack("LoginUniversityFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            is UniversitySettingFragment -> {
                supportFragmentManager.popBackStack("SettingFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                // Leaving settings may need the app language put back, which restoreLocale applies
                // after a delay.
                restoreLocale()
            }
        }
    }

    /**
     * After 500 ms, if the settings fragment flagged a language change, applies the stored
     * language and clears the flag so it runs only once.
     */
    private fun restoreLocale() {
        Handler().postDelayed({
            if (UniversitySettingFragment.IsNeedRestoreLanguange()) {
                val localeToSwitchTo = Locale(AppSettings.getInstance().language)
                setLanguage(localeToSwitchTo)
                UniversitySettingFragment.SetNeedRestoreLanguange(false)
            }
        }, 500L)
    }

    /**
     * The session was already cleared in showLogoutDialog before the presenter call; this marks
     * the user logged out and redraws the menu and landing content for visitor mode.
     */
    override fun onLogoutSuccess() {
        dismissProgressDialog()
        AppSettings.getInstance().isLoggedIn = false
        closeDrawer()
        setupProfileMenu()
        refreshContent()
    }

    /**
     * Redraws the profile menu and tells the landing fragment to reload. The landing fragment must
     * already exist, because requireFragmentByTag throws when nothing has the tag.
     */
    private fun refreshContent() {
        setupProfileMenu()
        Observable.just(requireFragmentByTag("DirectMainFragment"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it is LandingMainFragment) {
                        it.reloadContent()
                    }
                }, { it.printStackTrace() }, {})
    }

    /**
     * Throws NullPointerException when no fragment has the tag.
     */
    private fun requireFragmentByTag(tag: String): Fragment {
        return supportFragmentManager.findFragmentByTag(tag)!!
    }

    private fun getCurrentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(content_container.id)
    }

    @SuppressLint("CheckResult")
    private fun captureImage() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            Observable.just(AppSettings.getInstance().createProfileImageFile(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        cameraImageUri = FileProvider.getUriForFile(this, "th.ac.pelnevex.mobile.fileprovider", it)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                        startActivityForResult(intent, 142)
                    }, ({ it.printStackTrace() }))
        }
    }

    /**
     * Only a fragment of the landing type tagged "DirectMainFragment" reloads its avatar; if none
     * is found, nothing happens.
     */
    private fun refreshLandingFragment() {
        val fragment = supportFragmentManager.findFragmentByTag("DirectMainFragment")
        if (fragment != null && fragment is LandingMainFragment) {
            fragment.loadAvatar()
        }
    }

    /**
     * Back is handled in order: first it leaves settings and restores the locale, then it closes
     * an open drawer, and only then falls through to the default.
     */
    override fun onBackPressed() {
        if (getCurrentFragment() is UniversitySettingFragment) {
            supportFragmentManager.popBackStack("SettingFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            restoreLocale()
            return
        }

        if (drawer.isDrawerOpen(GravityCompat.END)) {
            this@UniversityMainActivity.closeDrawer()
            return
        }
        super.onBackPressed()
    }

    /**
     * Saves the broadcast data and failure flag under the keys that onCreate and
     * onRestoreInstanceState read.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("dataBoardcast", boardcasts)
        outState.putBoolean("isBoardcastFailure", boardcastFailure)
    }

    /**
     * The same keys as onCreate are restored, and the content fragment is rebuilt from them only
     * if the system did not restore it.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        boardcasts = savedInstanceState?.getParcelable("dataBoardcast")
        // The system calls this only with a saved bundle, so the forced non-null read expects a
        // bundle to be present.
        boardcastFailure = savedInstanceState!!.getBoolean("isBoardcastFailure")
        if (supportFragmentManager.findFragmentByTag("DirectMainFragment") == null) {
            showContentFragment()
        }
    }

    /**
     * The login label is refreshed because login may have changed in another activity, and
     * notifications reload if the drawer was left open.
     */
    override fun onResume() {
        super.onResume()
        tv_menu_logout.text =
                if (AppSettings.getInstance().isLoggedIn) {
                    getString(R.string.common_string_menu_log_out)
                } else {
                    getString(R.string.common_string_menu_log_in)
                }
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            loadNotifications()
        }
        analyticUtils.trackScreen(this, Constants.ScreenNames.myProfileScreen)

    }

    companion object {

        /**
         * Confirms logout. OK shows progress, clears the stored session, then asks the presenter
         * to log out, which ends in onLogoutSuccess; Cancel runs an empty callback.
         */
        fun showLogoutDialog(activity: UniversityMainActivity) {
            val cancelCallback = MaterialDialog.SingleButtonCallback { _, _ ->
            }

            val okCallback = MaterialDialog.SingleButtonCallback { _, _ ->
                activity.showProgressDialog()

                AppSettings.getInstance().clearUserSession()
                activity.presenter.logout()
            }

            val response = activity.createDialog(
                    activity.getString(R.string.log_out_message_title),
                    activity.getString(R.string.log_out_message),
                    activity.getString(R.string.dialog_logout_ok),
                    ContextCompat.getColor(activity, R.color.nav_button),
                    activity.getString(R.string.dialog_delete_event_cancel),
                    ContextCompat.getColor(activity, R.color.nav_button))

            response.onPositive(okCallback)
            response.onNegative(cancelCallback)
            response.show()
        }

        /**
         * When both storage permissions are missing, or when the camera permission is missing, it
         * requests storage and camera together and captures only if all are granted. In the other
         * case it captures directly.
         */
        fun checkCameraPermission(activity: UniversityMainActivity) {
            if (!activity.rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !activity.rxPermission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
            ) {
                activity.rxPermission
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe { granted -> if (granted) activity.captureImage() }
            } else {
                if (activity.rxPermission.isGranted(Manifest.permission.CAMERA)) {
                    activity.captureImage()
                } else {
                    activity.rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .subscribe { granted -> if (granted) activity.captureImage() }
                }
            }
        }

        /**
         * Keeps badgeNoti at the larger of its stored value and the list size: with 3 stored, 5
         * notifications set it to 5, while 2 leave it at 3. The red bell is hidden in both cases.
         */
        fun updateNotificationBadge(activity: UniversityMainActivity, response: NotificationResponseModel) {
            if (response.data.notifications.size > AppSettings.getInstance().badgeNoti) {
                AppSettings.getInstance().badgeNoti = response.data.notifications.size
            }
            activity.ic_alert_bell_red.visibility = View.GONE
        }

        /**
         * Maps a menu's paramType to a profile value: "PASS_STD_CODE" gives the student id and
         * "PASS_STD_USERNAME" the username. Any other type, a missing profile or a null field
         * gives an empty string.
         */
        fun getParamValue(data: MenuData): String {
            val value =
                    when (data.paramType) {
                        "PASS_STD_CODE" -> UniversityRealmUtils.getInstance().getUserProfile()?.studentId
                        "PASS_STD_USERNAME" -> UniversityRealmUtils.getInstance().getUserProfile()?.username
                        else -> ""
                    }
            return value ?: ""
        }

        /**
         * Resets the stored profile to the default image URI and redraws both avatars locally; no
         * presenter call is made here.
         */
        fun deleteProfilePicture(activity: UniversityMainActivity) {
            UniversityRealmUtils.getInstance().resetProfile(AppSettings.getInstance().getDefaultProfileImageUri(activity))
            activity.loadProfileImage()
            activity.refreshLandingFragment()
        }

    }

}
