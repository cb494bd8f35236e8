/*
 * Lets the user pick the app's language and turn push notifications on or off. onCreate reads the
 * saved language and notification flag from AppSettings to set the check marks, switch colour and
 * notification row. It then attaches throttled click listeners to the two language rows and a
 * change listener to the switch. A language tap only relabels the screen and records the choice in
 * language, which is applied through AppSettings.setLocale and setLanguage when the screen is left
 * by either back path. The switch, by contrast, saves its state and changes Firebase topic
 * subscriptions at once.
 */
package th.ac.pelnevex.mobile.module.setting.activity

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import com.jakewharton.rxbinding2.view.RxView
import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_university_setting.*

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils

class UniversitySettingActivity: BaseActivity() {
    /**
     * Holds the pending language choice; it is saved and applied only when the screen is left by
     * the system or toolbar back button.
     * Its setter has a JVM name of its own, as LocalizationActivity already has a setLanguage(String).
     */
    @set:JvmName("setPendingLanguage")
    var language = ""

    /**
     * Applies the pending language after the default back handling; if no language row was tapped,
     * language still holds the value read in onCreate, so the saved locale is written again
     * unchanged.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        AppSettings.getInstance().setLocale(baseContext, this, language)
        setLanguage(language)

    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_university_setting)
        setupImmersiveStatusBar()
        setSupportActionBar(toolbar)
        // The toolbar back arrow goes through BackButtonListener, which repeats the language steps
        // of onBackPressed and then finishes the activity itself.
        setupDarkToolbar(toolbar, BackButtonListener(this))

        val toolbarTitle = tv_settting_toolbar
        toolbarTitle.text = getString(R.string.common_string_menu_settings)

        // Any saved language other than "th" shows the English check mark, so exactly one of the
        // two marks is visible after setup.
        if ("th" == AppSettings.getInstance().language) {
            val thai = imv_setting_thai
            thai.visibility = View.VISIBLE

            val eng = imv_setting_english
            eng.visibility = View.INVISIBLE
        } else{
            val thai = imv_setting_thai
            thai.visibility = View.INVISIBLE

            val eng = imv_setting_english
            eng.visibility = View.VISIBLE
        }

        // The switch is set here before its listener is attached at the end of onCreate, so this
        // initial setChecked fires no analytics event or topic change.
        if (AppSettings.getInstance().isNotificationEnabled) {
            val sw = sw_switch_language
            sw.isChecked = true
            sw_switch_language.setBackColorRes(R.color.colorGreenSwitch)
        } else {
            val sw = sw_switch_language
            sw.isChecked = false
            sw_switch_language.setBackColorRes(R.color.gray_common_switch)
        }

        // Seeds the pending choice with the saved language, so leaving without a tap keeps it.
        language = AppSettings.getInstance().language

        // The notification row's visibility is decided only here from the saved flag; toggling the
        // switch later does not show or hide it.
        if (AppSettings.getInstance().isNotificationEnabled) {
            val sw = ll_notify
            sw.visibility = View.VISIBLE
        }else{
            val sw = ll_notify
            sw.visibility = View.GONE
        }

        val thai = ll_language_thai
        val eng = ll_language_english

        // throttleFirst passes the first click and drops any further clicks within the next 500
        // ms, so a quick double tap runs the listener once.
        RxView.clicks(thai)
                .throttleFirst(500L,TimeUnit.MILLISECONDS)
                .subscribe(ThaiSelectListener(this))

        RxView.clicks(eng)
                .throttleFirst(500L,TimeUnit.MILLISECONDS)
                .subscribe(EnglishSelectListener(this))

        // This switch turns the notification topic subscriptions on and off
        sw_switch_language.setOnCheckedChangeListener(NotificationSwitchListener(this))
    }

    public override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, Constants.ScreenNames.settingScreen)
    }

    /**
     * Relabels the screen's texts in Thai and moves the check mark without touching AppSettings,
     * so the choice takes effect only when the screen is left.
     */
    private class ThaiSelectListener(private val activity: UniversitySettingActivity) : Consumer<Any> {
        override fun accept(o: Any) {
            UniversityAnalyticUtils.getInstance().trackEvent("Thai_select", null)
            val toolbarTitle = activity.tv_settting_toolbar
            toolbarTitle.text = "การตั้งค่า"


            val notification = activity.tv_notification
            notification.text = "การแจ้งเตือน"

            val lanTitle = activity.tv_head_language
            lanTitle.text = "ภาษา"

            val tvThai = activity.tv_setting_thai
            tvThai.text = "ไทย"

            val tvEng = activity.tv_setting_english
            tvEng.text = "อังกฤษ"

            val thai = activity.imv_setting_thai
            thai.visibility = View.VISIBLE

            val eng = activity.imv_setting_english
            eng.visibility = View.INVISIBLE

            activity.language = "th"
        }
    }

    /**
     * Mirrors ThaiSelectListener with English labels and the pending value "en".
     */
    private class EnglishSelectListener(private val activity: UniversitySettingActivity) : Consumer<Any> {
        override fun accept(o: Any) {
            UniversityAnalyticUtils.getInstance().trackEvent("English_select", null)
            val toolbarTitle = activity.tv_settting_toolbar
            toolbarTitle.text = "Settings"


            val notification = activity.tv_notification
            notification.text = "Notifications"

            val lanTitle = activity.tv_head_language
            lanTitle.text = "Language"

            val tvThai = activity.tv_setting_thai
            tvThai.text = "Thai"

            val tvEng = activity.tv_setting_english
            tvEng.text = "English"

            val thai = activity.imv_setting_thai
            thai.visibility = View.INVISIBLE

            val eng = activity.imv_setting_english
            eng.visibility = View.VISIBLE


            activity.language = "en"
        }
    }

    /**
     * Saves the flag, subscribes to or unsubscribes from both the "All" topic and the topic held
     * in AppSettings, and recolours the switch to match.
     */
    private class NotificationSwitchListener(private val activity: UniversitySettingActivity) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
            UniversityAnalyticUtils.getInstance().trackEvent(if (b) "Notification_on" else "Notification_off", null)
            if (b) {
                AppSettings.getInstance().isNotificationEnabled = true
                FirebaseMessaging.getInstance().subscribeToTopic("All")
                // The second topic is read from AppSettings on each toggle, so if it changes
                // between toggles, the unsubscribe targets the current value rather than the one
                // subscribed before.
                FirebaseMessaging.getInstance().subscribeToTopic(AppSettings.getInstance().topic)
                activity.sw_switch_language.setBackColorRes(R.color.colorGreenSwitch)
            } else {
                AppSettings.getInstance().isNotificationEnabled = false
                FirebaseMessaging.getInstance().unsubscribeFromTopic("All")
                FirebaseMessaging.getInstance().unsubscribeFromTopic(AppSettings.getInstance().topic)
                activity.sw_switch_language.setBackColorRes(R.color.gray_common_switch)
            }
            System.out
        }
    }

    /**
     * Unlike onBackPressed, which leaves finishing to super, this listener calls finish itself
     * after applying the language.
     */
    private class BackButtonListener(private val activity: UniversitySettingActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            AppSettings.getInstance().setLocale(activity.baseContext, activity, activity.language)
            activity.setLanguage(activity.language)
            activity.finish()
        }
    }
}
