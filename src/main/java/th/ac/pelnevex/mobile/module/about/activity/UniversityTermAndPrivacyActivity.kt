/*
 * Shows either the terms text or the privacy text as HTML in a WebView, chosen by which extra the
 * launching intent carries, along with a checkbox that mirrors the stored term-accepted flag.
 * Unchecking the box opens a confirm dialog. For a logged-in user, confirming sends a deconsent
 * request whose result goes to the AboutViewAttacher consumers. For a logged-out user, confirming
 * just clears the flag and restarts at the splash screen. showSuccess wipes tokens, login state,
 * Realm data and settings before that same restart, while showError only shows a message. The
 * presenter's view is set in onCreate and cleared in onDestroy.
 */
package th.ac.pelnevex.mobile.module.about.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.module.about.contract.TermAndPrivacyContracts
import th.ac.pelnevex.mobile.module.about.presenter.AboutViewAttacher
import th.ac.pelnevex.mobile.module.splash.activity.SplashScreenActivity
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class UniversityTermAndPrivacyActivity : BaseActivity(), TermAndPrivacyContracts.TermAndPrivacyView {
    private val presenter = AboutViewAttacher()

    /* if true == term | if false == privacy */
    private var isTermMode: Boolean = false

    /**
     * The content starts empty and stays empty if the intent carries neither key.
     */
    private var content: String? = ""

    override fun getContext(): Context {
        return this
    }

    /**
     * Runs after a successful deconsent. It dismisses the progress dialog, resets the acceptance,
     * token and login flags, deletes all Realm data and clears settings, then restarts the app at
     * the splash screen in a new task.
     */
    override fun showSuccess() {
        dismissProgressDialog()

        AppSettings.getInstance().setTermAccepted(false)
        AppSettings.getInstance().setAccessToken("")
        AppSettings.getInstance().setLoggedIn(false)
        // With no Realm instance, the ?. skips the delete and the logout carries on.
        UniversityRealmUtils.getInstance().realm?.executeTransaction(UniversityRealmUtils.DeleteAllTransaction)
        AppSettings.getInstance().clearSettings()
        // Go Splash Page
        startSplashScreen()
    }

    override fun showError() {
        dismissProgressDialog()
        // The box stays unchecked after an error, because only the cancel path restores it from
        // the stored flag.
        val title = getString(R.string.common_sorry_university)
        val message = getString(R.string.error_message_calendar_common)
        showInfoDialog(title, message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.view = this
        // ABOUT_TERM is checked first, so an intent carrying both keys opens in terms mode. With
        // neither key, the screen stays in privacy mode with an empty page.
        when {
            intent.hasExtra("ABOUT_TERM") -> {
                content = intent.getStringExtra("ABOUT_TERM")
                isTermMode = true
            }
            intent.hasExtra("ABOUT_PRIVACY") -> {
                content = intent.getStringExtra("ABOUT_PRIVACY")
                isTermMode = false
            }
        }
        setContentView(R.layout.activity_university_term_and_privacy)
        setupImmersiveStatusBar()

        // For set Action Bar
        setSupportActionBar(findViewById(R.id.toolbar))
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setupToolbar(toolbar)

        val tvToolbarTitle: TextView = findViewById(R.id.tv_toolbar_about_term)
        tvToolbarTitle.text = if (isTermMode) getString(R.string.text_default_about_term)
        else getString(R.string.common_privacy_policy)
        val wvTerm: WebView = findViewById(R.id.wv_term_con_description)
        val mime = "text/html"
        val encoding = "UTF-8"
        wvTerm.loadDataWithBaseURL(null, content, mime, encoding, null)

        val consentToggle: CheckBox = findViewById(R.id.cb_accept_term_decon)
        // The stored flag is set before subscribing. skipInitialValue then drops the current state
        // emitted on subscribe, so opening the screen with an unchecked box does not raise the
        // dialog.
        RxCompoundButton.checked(consentToggle)
                .accept(AppSettings.getInstance().isTermAccepted())

        RxCompoundButton.checkedChanges(consentToggle)
                .skipInitialValue()
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(DeconsentCheckListener(this))
    }

    private class DeconsentCheckListener(private val activity: UniversityTermAndPrivacyActivity) : Consumer<Any> {
        override fun accept(o: Any) {
            // Only an uncheck acts. A check is ignored, including the one the cancel path makes
            // when it restores the box.
            val checked = o as Boolean
            if (!checked) {
                val title = activity.getString(R.string.common_warning)
                val message = activity.getString(R.string.deconsent_message_dialog)
                val confirmListener = DeconsentConfirmListener(this)
                val cancelListener = DeconsentCancelListener(this)
                try {
                    val materialDialog = MaterialDialog.Builder(activity)
                    materialDialog.title(title)
                    materialDialog.content(message)
                    materialDialog.positiveText(activity.getString(R.string.text_default_button_confirm))
                    materialDialog.negativeText(activity.getString(R.string.dialog_logout_cancel))
                    materialDialog.positiveColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.nav_button))
                    materialDialog.negativeColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.red))
                    materialDialog.build()
                    materialDialog.alwaysCallMultiChoiceCallback()
                    materialDialog.onPositive(confirmListener)
                    materialDialog.onNegative(cancelListener)
                    materialDialog.show()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Cancel restores the box from the stored flag, so a user who backs out sees it checked
         * again while the flag is still true.
         */
        private class DeconsentCancelListener(private val listener: DeconsentCheckListener) : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
                val consentToggle: CheckBox = listener.activity.findViewById(R.id.cb_accept_term_decon)
                RxCompoundButton.checked(consentToggle)
                        .accept(AppSettings.getInstance().isTermAccepted())
            }
        }

        private class DeconsentConfirmListener(private val listener: DeconsentCheckListener) : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
                // Deconsent Event
                if (AppSettings.getInstance().isLoggedIn()) {
                    // The progress dialog stays up until showSuccess or showError dismisses it.
                    listener.activity.showProgressDialog()
                    val presenter = listener.activity.presenter
                    val applicationId = AppSettings.getInstance().getUserId()
                    // The !! throws if the application context has not been set.
                    val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
                    val clientId = "YOUR_CLIENT_ID"
                    val clientSecret = "YOUR_CLIENT_SECRET"
                    var token = AppSettings.getInstance().getAccessToken()
                    val api = UniversityHttpManager.getInstance().loginApi
                    // The token is sent twice: once as stored and once with its "Bearer " prefix
                    // removed, so "Bearer abc" becomes "abc". observeOn moves the result to the
                    // main thread before the consumers touch the activity.
                    api?.inquiryDeconsentApplication(token, deviceId,
                            clientId, clientSecret,
                            applicationId, token.replace("Bearer ", ""))?.observeOn(AndroidSchedulers.mainThread())?.subscribe(AboutViewAttacher.SuccessConsumer(presenter),
                            AboutViewAttacher.ErrorConsumer(presenter))
                } else {
                    AppSettings.getInstance().setTermAccepted(false)
                    listener.activity.startSplashScreen()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the view means the presenter no longer holds the destroyed activity.
        presenter.view = null
    }

    private fun startSplashScreen() {
        val intentSplash = Intent(applicationContext, SplashScreenActivity::class.java)
        // CLEAR_TASK combined with NEW_TASK ends every activity in the task, so pressing back from
        // the splash screen cannot return here.
        intentSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intentSplash)
    }

    override fun onResume() {
        super.onResume()
        // The screen is tracked on each resume, under the name that matches the mode chosen in
        // onCreate.
        val screenName = if (isTermMode) Constants.ScreenNames.termAndConditionScreen
        else Constants.ScreenNames.privacyPolicyScreen
        analyticUtils.trackScreen(this, screenName)
    }
}
