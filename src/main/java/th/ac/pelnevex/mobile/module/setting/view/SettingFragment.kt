/*
 * Shows the language setting screen, where a switch picks Thai when checked and English when
 * unchecked. Opening the screen sets the switch from the language stored when the fragment was
 * built. Each toggle stores the new locale through AppSettings, asks the main activity to show the
 * setting screen again, and records in the shared companion flag whether the choice differs from
 * that starting language. The close button goes back through the main activity, with fast repeat
 * taps throttled. onCreate must run before any listener fires, because the listeners use
 * activityMain.
 */
package th.ac.pelnevex.mobile.module.setting.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.university_setting_fragment_layout.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.setting.contract.SettingContract
import th.ac.pelnevex.mobile.module.setting.presenter.SettingPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import app.base.mvp.core.contract.BasePresenter

class SettingFragment : BaseFragment(), SettingContract.SettingView {
    lateinit var activityMain: UniversityMainActivity
    private val presenter: SettingContract.SettingPresenter = SettingPresenter()
    var locale: Locale? = null
    /**
     * Captured once, when the fragment is constructed, and never updated by the switch. Every
     * later comparison is therefore against the language the screen opened with, not the last one
     * chosen.
     */
    private val currentLanguage: String

    init {
        currentLanguage = AppSettings.getInstance().language
    }

    fun reloadMainActivity() {
        activityMain.navigateBackFragment()
    }

    /**
     * Forwards each close click that gets through the throttle to reloadMainActivity, which
     * navigates back rather than reloading anything.
     */
    class CloseClickConsumer<T>(private val settingFragment: SettingFragment) : Consumer<Any> {

        override fun accept(t: Any) {
            settingFragment.reloadMainActivity()
        }
    }

    override fun createPresenter(): BasePresenter<SettingContract.SettingView> {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the fragment is hosted by any other activity; both
        // listeners rely on this field being set here.
        activityMain = baseActivity as UniversityMainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.university_setting_fragment_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val switchButton = sw_switch_language

        // The switch is checked when the starting language is not "en". It is set before the
        // listener is attached, so this initial state does not trigger a locale change.
        switchButton.isChecked = isDifferentLanguage("en")
        // Ignore repeated taps on the close button within half a second
        RxView.clicks(imv_close_setting)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(CloseClickConsumer<Any>(this))

        sw_switch_language.setTextColor(-0xff01)

        sw_switch_language.setOnCheckedChangeListener(LanguageSwitchListener(this))
    }

    class LanguageSwitchListener internal constructor(private val settingFragment: SettingFragment) : CompoundButton.OnCheckedChangeListener {

        /**
         * Both branches make the same setLocale call and differ only in the code passed: checked
         * gives "th" and unchecked gives "en".
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val language: String
            if (isChecked) {
                language = "th"
                settingFragment.locale = AppSettings.getInstance().setLocale(settingFragment.activityMain.baseContext, settingFragment.activityMain, language)
            } else {
                language = "en"
                settingFragment.locale = AppSettings.getInstance().setLocale(settingFragment.activityMain.baseContext, settingFragment.activityMain, language)
            }
            settingFragment.activityMain.showSettingFragment()
            // For example, if the screen opened in "en", switching to "th" sets the flag to true,
            // and switching back to "en" sets it to false.
            languageFlag = settingFragment.isDifferentLanguage(language)
        }
    }

    private fun isDifferentLanguage(lang: String): Boolean {
        return lang != this.currentLanguage
    }

    companion object {
        /**
         * Held in the companion object, so it is shared by every instance and outlives this
         * fragment's view.
         */
        var languageFlag = false

        /** Read by UniversityMainActivity after the settings close: the language must be applied. */
        fun IsNeedRestoreLanguange(): Boolean = languageFlag

        fun SetNeedRestoreLanguange(need: Boolean) {
            languageFlag = need
        }
    }

}
