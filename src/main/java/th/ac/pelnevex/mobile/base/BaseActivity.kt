/*
 * Gives the app's screens a shared base: each activity built on it blocks screenshots, applies the
 * stored language and fonts, and gains helpers for toolbars, dialogs, a progress indicator and
 * contact intents. The language is applied in attachBaseContext, which runs before onCreate and
 * wraps the context first with the locale and then with the font wrapper, and again through
 * AppSettings in onCreate. The progress indicator is a dialog fragment shown and later removed
 * under the tag "ProgressBar". The MaterialDialog helpers build on two builder factories, while
 * the others show AppDialogFragment instances.
 */
package th.ac.pelnevex.mobile.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.akexorcist.localizationactivity.LocalizationActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.AlertType
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class BaseActivity : LocalizationActivity() {

    companion object {
        // Maps each tick to whether the 30th second has been reached
        private object TimeoutPredicate: Function<Long, Boolean> {
            override fun apply(time: Long): Boolean {
                return time == 30L
            }
        }

        /**
         * Emits one Boolean per second for ticks 0 through 30, since take(31) keeps 31 ticks.
         * TimeoutPredicate makes ticks 0–29 false and tick 30 true, about 31 seconds after
         * subscribing, and the stream then completes. Observable.interval emits on RxJava's
         * computation scheduler by default, so UI work on these values needs observeOn.
         */
        @JvmStatic
        fun createIntervalObservable(): Observable<Boolean> {
            return Observable.interval(1, TimeUnit.SECONDS).take(31).map(TimeoutPredicate)
        }

        /**
         * Exact, case-sensitive match of the stored language code against "en", so "th" or "EN"
         * both give false.
         */
        @JvmStatic
        fun isEnglish(): Boolean
        {
            return AppSettings.getInstance().getLanguage().equals("en")
        }

        /**
         * Hashes the UTF-8 bytes of the input with the named MessageDigest algorithm, and an
         * unknown name throws NoSuchAlgorithmException. BigInteger(1, ...) reads the digest as a
         * positive number, and %064x prints it as lowercase hex left-padded with zeros to at least
         * 64 digits. A 32-byte digest whose first byte is 0x00 therefore still yields 64
         * characters.
         */
        @JvmStatic
        fun digest(`in`: String, algorithm: String): String {
            val instance: MessageDigest = MessageDigest.getInstance(algorithm)
            instance.update(`in`.toByteArray())
            return String.format("%064x", BigInteger(1, instance.digest()))
        }
    }

    /**
     * Shared one-button handler that only closes the dialog; showInfoDialog(title, content)
     * attaches it to the OK button.
     */
    private object DismissListener: MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            dialog.dismiss()
        }
    }

    /**
     * Wraps the dialog from the latest successful showProgressDialog call. It is null until then
     * and replaced on each later show, and no code resets it, so a second dismissProgressDialog
     * still subscribes and simply finds no fragment by tag.
     */
    private var progressDialogSource: Observable<AppDialogFragment>? = null
    /**
     * Holds the activity it closes; a click calls finish() on it.
     */
    class FinishClickListener(val activity: BaseActivity): View.OnClickListener {
        override fun onClick(view: View?) {
            activity.finish()
        }

    }

    // Analytics
    val analyticUtils: UniversityAnalyticUtils by lazy { UniversityAnalyticUtils.getInstance() }

    /**
     * FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays. The
     * language is then reapplied through AppSettings after super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = this.getWindow()
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        AppSettings.getInstance().setLocale(this, null, AppSettings.getInstance().getLanguage())
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Requires setSupportActionBar to have been called first, or supportActionBar is null and the
     * !! throws NullPointerException. Shows the black back icon and no title, and tapping the icon
     * finishes the activity.
     */
    fun setupToolbar(toolbar: Toolbar) {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.drawable.ic_nav_header_black)
        toolbar.setNavigationOnClickListener { view ->  finish()}
    }

    /**
     * Same action-bar setup as setupToolbar, but with the white back icon and the caller's
     * listener instead of finish().
     */
    fun setupToolbarWithListener(toolbar: Toolbar, listener: View.OnClickListener) {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.drawable.ic_nav_header_white)
        toolbar.setNavigationOnClickListener(listener)
    }

    /**
     * Identical to setupToolbarWithListener except that it uses the black back icon.
     */
    fun setupDarkToolbar(toolbar: Toolbar, listener: View.OnClickListener) {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.drawable.ic_nav_header_black)
        toolbar.setNavigationOnClickListener(listener)
    }

    /**
     * Does nothing below API 21. LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the
     * now transparent status bar, so layouts must leave room for it themselves.
     */
    fun setupImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView: View = getWindow().getDecorView()
            var uiOptions: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            // Status bar immersive
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // dark status bar icons for a light background.
            decorView.setSystemUiVisibility(uiOptions)
            getWindow().setStatusBarColor(Color.TRANSPARENT)
        }
    }

    /**
     * Shows the dialog at once, before the caller stores it; dismissProgressDialog later searches
     * for the tag "ProgressBar".
     */
    private fun createProgressDialog(): AppDialogFragment
    {
        val dialog: AppDialogFragment = AppDialogFragment.Factory.newProgressInstance()
        dialog.show(supportFragmentManager, "ProgressBar")
        return dialog
    }

    /**
     * DialogFragment.show throws IllegalStateException once the activity has saved its state. In
     * that case the exception is printed, nothing is shown and progressDialogSource keeps its
     * previous value.
     */
    fun showProgressDialog() {
        try {
            progressDialogSource = Observable.just(createProgressDialog())
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * observeOn posts the removal to the main thread, so it happens after the current main-thread
     * task and not inside this call. commitAllowingStateLoss lets the removal go through even
     * after the activity has saved its state.
     */
    fun dismissProgressDialog() {
        try {
            // If no progress dialog was ever stored, the !! throws NullPointerException,
            // which is caught below. The fragment to remove is found by tag, not taken from the
            // emitted value.
            progressDialogSource!!.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { dialog ->
                val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                val fragment: Fragment? = supportFragmentManager.findFragmentByTag("ProgressBar")
                // With no fragment under the tag, for example after an earlier dismissal, nothing
                // is removed.
                if (fragment != null) {
                    transaction.remove(fragment)
                    transaction.commitAllowingStateLoss()
                }
            })
        } catch (noPointer: NullPointerException) {
            noPointer.printStackTrace()
        }
    }

    /** Hides the progress dialog: [dismissProgressDialog] under the name the main screen's fragments call. */
    open fun hideProgress() = dismissProgressDialog()

    /**
     * Returns the builder so callers can attach callbacks before calling show().
     */
    fun createDialog(title: String, content: String, okButtonTitle: String, okButtonColor:Int, neutralButtonTitle: String, neutralButtonColor: Int): MaterialDialog.Builder
    {
        val builder = MaterialDialog.Builder(this@BaseActivity)
        builder.title(title)
        builder.content(content)
        builder.positiveText(okButtonTitle)
        builder.positiveColor(okButtonColor)
        // The neutral title and colour go on the negative button, so the negativeCallback of
        // showDialogWithButtons and showErrorDialog handles that button.
        builder.negativeText(neutralButtonTitle)
        builder.negativeColor(neutralButtonColor)
        builder.build()
        builder.alwaysCallMultiChoiceCallback()
        return builder
    }

    /**
     * One-button variant of createDialog whose OK text comes from R.string.dialog_logout_ok and
     * whose colour comes from R.color.nav_button, whatever the dialog's purpose.
     * showDialogWithCallback and showInfoDialog build on it.
     */
    private fun createLogoutDialog(title: String, content: String): MaterialDialog.Builder
    {
        val builder = MaterialDialog.Builder(this@BaseActivity)
        builder.title(title)
        builder.content(content)
        builder.positiveText(getString(R.string.dialog_logout_ok))
        builder.positiveColor(ContextCompat.getColor(this@BaseActivity, R.color.nav_button))
        builder.build()
        builder.alwaysCallMultiChoiceCallback()
        return builder
    }

    /**
     * Any exception while building or showing is printed and swallowed, so the caller cannot tell
     * whether the dialog appeared.
     */
    fun showDialogWithCallback(title: String, content: String, callback: MaterialDialog.SingleButtonCallback)
    {
        try {
            val builder: MaterialDialog.Builder = createLogoutDialog(title, content)
            builder.onPositive(callback)
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** [showDialogWithCallback] with the OK button's action as a function of the dialog. */
    fun showDialogWithCallback(title: String, content: String, callback: (MaterialDialog) -> Unit) =
            showDialogWithCallback(title, content, MaterialDialog.SingleButtonCallback { dialog, _ -> callback(dialog) })

    /**
     * Two-button dialog with caller-chosen texts and colours; exceptions are printed and swallowed
     * as in showDialogWithCallback.
     */
    fun showDialogWithButtons(title: String
                              ,content: String
                              ,okButtonTitle: String
                              ,okButtonColor: Int
                              ,neutralButtonTitle: String
                              ,neutralButtonColor: Int
                              ,positiveCallback: MaterialDialog.SingleButtonCallback
                              ,negativeCallback: MaterialDialog.SingleButtonCallback)
    {
        try {
            val builder: MaterialDialog.Builder =
                    createDialog(title,content,okButtonTitle,okButtonColor,neutralButtonTitle,neutralButtonColor)
            builder.onPositive(positiveCallback)
            builder.onNegative(negativeCallback)
            builder.show()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }


    /**
     * The OK button is always red and the other always nav_button. Unlike its sibling helpers it
     * has no try/catch, so an exception from show() reaches the caller.
     */
    fun showErrorDialog(title: String
                        ,content: String
                        ,okButtonTitle: String
                        ,neutralButtonTitle: String
                        ,positiveCallback: MaterialDialog.SingleButtonCallback
                        ,negativeCallback: MaterialDialog.SingleButtonCallback)
    {
        val builder: MaterialDialog.Builder =
                createDialog(title,
                        content,
                        okButtonTitle,
                        ContextCompat.getColor(this@BaseActivity, R.color.red),
                        neutralButtonTitle,
                        ContextCompat.getColor(this@BaseActivity, R.color.nav_button))
        builder.onPositive(positiveCallback)
        builder.onNegative(negativeCallback)
        builder.show()
    }

    /**
     * The OK button only closes the dialog, through the shared DismissListener.
     */
    fun showInfoDialog(title: String, content: String) {
        try {
            val builder: MaterialDialog.Builder = createLogoutDialog(title, content)
            builder.onPositive(DismissListener)
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Like showInfoDialog(title, content), but the OK button also calls [listener] before the
     * dialog closes.
     */
    fun showInfoDialog(title: String, content: String, listener: AppDialogFragment.OnErrorOkListener) {
        // The dialog is dismissed before listener.onOk() runs.
        showDialogWithCallback(title, content, MaterialDialog.SingleButtonCallback { dialog, _ ->
            dialog.dismiss()
            listener.onOk()
        })
    }

    /**
     * A one-button message whose OK button closes it and then calls [listener].
     */
    fun showMessageDialog(title: String, content: String, listener: AppDialogFragment.OnCloseListener) {
        showDialogWithCallback(title, content, MaterialDialog.SingleButtonCallback { dialog, _ ->
            dialog.dismiss()
            listener.onClose()
        })
    }

    /**
     * Passes the strings to the factory unchanged and shows the result under its own tag; any
     * exception is printed and swallowed.
     */
    fun showScannerRegistrationSuccess(titleId: String
                                       ,infoId: String
                                       ,contact1Id: String
                                       ,contact2Id: String
                                       ,buttonId: String
                                       ,closeListener: AppDialogFragment.OnCloseListener)
    {
        try {
            AppDialogFragment.Factory.newRegistrationSuccessInstance(
                    titleId, infoId, contact1Id, contact2Id, buttonId, closeListener
            ).show(supportFragmentManager, "createDialogScannerRegistationSuccess")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as showScannerRegistrationSuccess, with the poll-submit factory and tag.
     */
    fun showPollSubmitSuccess(titleId: String, positiveId: String, closeListener: AppDialogFragment.OnCloseListener)
    {
        try {
            AppDialogFragment.Factory.newPollSubmitSuccessInstance(
                    titleId,
                    positiveId,
                    closeListener).show(supportFragmentManager, "createDialogPollSubmitSuccess")
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so the caller's thread needs one, and the
     * dialog is shown only after the current message finishes. Only IllegalStateException, such as
     * from showing after state is saved, is caught.
     */
    fun showAlertType(alertTypeList: ArrayList<AlertType>, listener: AppDialogFragment.OnAlertTypeListener) {
        Handler().post {
            try {
                val newFragment: AppDialogFragment = AppDialogFragment()
                newFragment.setAlertListener(listener)

                val args = Bundle()
                // These argument keys are what AppDialogFragment reads, and currentAlertType is
                // always 0 here.
                args.putInt("DIALOG_TYPE", 1)
                args.putBoolean("PROGRESS_UNINTERRUPT", false)
                args.putParcelableArrayList("arrayAlertType", alertTypeList)
                val currentAlertType: Int = 0
                args.putInt("currentAlertType", currentAlertType)
                newFragment.setArguments(args)
                newFragment.show(supportFragmentManager, "selectionDialog")
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    fun showMultiCallSelection(phones: ArrayList<String>, cancelable: Boolean, listener: AppDialogFragment.OnDirectoryListener) {
        try {
            AppDialogFragment.Factory.newMultiCallInstance(phones, cancelable, listener).show(supportFragmentManager, "createSelectMultiCall")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showEmergencyCall(phone: String, cancelable: Boolean, directoryListener: AppDialogFragment.OnDirectoryListener) {
        try {
            AppDialogFragment.Factory.newEmergencyCallInstance(phone, cancelable, directoryListener).show(supportFragmentManager, "createEmergencyCall")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runnable form of the showAlertType pattern for event types: the caller runs or posts it, and
     * each run() shows a new fragment with DIALOG_TYPE 2 under tag "selectionEventTypeDialog".
     * Only IllegalStateException is caught.
     */
    class EventTypeDialogTask(val activity: BaseActivity, val list: ArrayList<out Parcelable>, val listener: AppDialogFragment.OnEventTypeListener) : Runnable {
        override fun run() {
            try {
                val newFragment: AppDialogFragment = AppDialogFragment()
                newFragment.setEventTypeListener(listener)

                val args = Bundle()
                args.putInt("DIALOG_TYPE", 2)
                args.putBoolean("PROGRESS_UNINTERRUPT", false)
                args.putParcelableArrayList("currentEventType", list)
                newFragment.arguments = args
                newFragment.show(activity.supportFragmentManager, "selectionEventTypeDialog")
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same as EventTypeDialogTask for invitees, with DIALOG_TYPE 19, list key "currentInviteeType"
     * and its own tag.
     */
    class InviteeStatusDialogTask(val activity: BaseActivity, val list: ArrayList<out Parcelable>, val listener: AppDialogFragment.OnInviteeListener) : Runnable {
        override fun run() {
            try {
                val newFragment: AppDialogFragment = AppDialogFragment()
                newFragment.setInviteeListener(listener)

                val args = Bundle()
                args.putInt("DIALOG_TYPE", 19)
                args.putBoolean("PROGRESS_UNINTERRUPT", false)
                args.putParcelableArrayList("currentInviteeType", list)
                newFragment.arguments = args
                newFragment.show(activity.supportFragmentManager, "createMenuSelectionInviteeStatusType")
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The message/rfc822 type limits the chooser to apps that handle email. The subject is the
     * literal "Subject" and the body is empty. The analytics event is sent before the chooser
     * opens, with addresses joined by ", ", so ["a", "b"] is recorded as "a, b".
     */
    fun sendEmail(emails: ArrayList<String>, eventName: String) {
        val email: Intent = Intent(Intent.ACTION_SEND)
        email.type = "message/rfc822"
        email.putExtra(Intent.EXTRA_EMAIL, emails.toTypedArray())
        email.putExtra(Intent.EXTRA_SUBJECT, "Subject")
        email.putExtra(Intent.EXTRA_TEXT, "")

        // Analytics
        UniversityAnalyticUtils.getInstance().trackEvent(
                eventName,
                hashMapOf(
                        Constants.ParamKeys.contactTypeName to "Email",
                        Constants.ParamKeys.contactCallable to emails.joinToString()
                )
        )

        startActivity(Intent.createChooser(email, "Send mail..."));
    }

    /**
     * ACTION_CALL places the call without user confirmation and needs the CALL_PHONE permission
     * granted. Without it startActivity throws SecurityException, which is not caught here. The
     * phone string goes into the tel: URI as is, and the analytics event is recorded before the
     * call starts.
     */
    @SuppressLint("MissingPermission")
    fun callPhone(phone: String, eventName: String) {
        val intent: Intent = Intent(Intent.ACTION_CALL)
        intent.setData(Uri.parse("tel:$phone"))

        // Analytics
        UniversityAnalyticUtils.getInstance().trackEvent(
                eventName,
                hashMapOf(
                        Constants.ParamKeys.contactTypeName to "Phone",
                        Constants.ParamKeys.contactCallable to phone
                )
        )

        // Make call
        startActivity(intent)
    }

    // LocalizationActivity
    override fun attachBaseContext(newBase: Context) {
        // The locale is applied first and the font wrapper wraps that result, so inflated views
        // get both the stored language and the fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase.withLocale(Locale(AppSettings.getInstance().getLanguage()))))
    }

    /**
     * A context whose resources use [locale], so text inflated through it follows the app language.
     */
    private fun Context.withLocale(locale: Locale): Context {
        // Copies the current configuration so the base context's own one is not changed;
        // createConfigurationContext returns a new context carrying the copy.
        val config = android.content.res.Configuration(resources.configuration)
        config.setLocale(locale)
        return createConfigurationContext(config)
    }
}
