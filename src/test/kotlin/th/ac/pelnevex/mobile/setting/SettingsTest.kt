package th.ac.pelnevex.mobile.setting

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import com.google.firebase.messaging.FirebaseMessaging
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.setting.activity.UniversitySettingActivity
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor

/** J10: the settings screen saves and applies the language and turns the push topics off and on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ApplicationContextor.getInstance().context = app
        Realm.init(app)
        AppSettings.getInstance().topic = "student"
    }

    private fun open(runner: AppRunner) = runner.start(Intent(app, UniversitySettingActivity::class.java))

    @Test
    fun englishIsSavedAndAppliedAndNotificationsGoOffAndOn() {
        val runner = AppRunner()
        val screen = open(runner)
        assertTrue(runner.visibleTexts().containsAll(listOf("การตั้งค่า", "ภาษา", "การแจ้งเตือน")))
        val switch = screen.findViewById<CompoundButton>(R.id.sw_switch_language)
        assertTrue(switch.isChecked)

        screen.findViewById<View>(R.id.ll_language_english).performClick()
        assertTrue(runner.visibleTexts().containsAll(listOf("Settings", "Language", "English", "Notifications")))
        assertEquals("th", AppSettings.getInstance().language)

        val topics = FirebaseMessaging.getInstance().topics
        switch.performClick()
        assertFalse(AppSettings.getInstance().isNotificationEnabled)
        assertFalse(topics.contains("All") || topics.contains("student"))
        switch.performClick()
        assertTrue(AppSettings.getInstance().isNotificationEnabled)
        assertTrue(topics.containsAll(listOf("All", "student")))

        screen.onBackPressed()
        runner.settle()
        assertEquals("en", AppSettings.getInstance().language)
        assertTrue(screen.isFinishing)

        // Opened again, the screen is in English and shows notifications on.
        val again = open(AppRunner())
        assertEquals("Settings", again.findViewById<android.widget.TextView>(R.id.tv_settting_toolbar).text)
        assertTrue(again.findViewById<CompoundButton>(R.id.sw_switch_language).isChecked)
    }

    @Test
    fun theSwitchShowsNotificationsOffAfterTheyWereTurnedOff() {
        AppSettings.getInstance().isNotificationEnabled = false
        AppSettings.getInstance().language = "en"
        val screen = open(AppRunner())
        // The switch shows the notification setting, whatever the language.
        assertFalse(screen.findViewById<CompoundButton>(R.id.sw_switch_language).isChecked)
    }
}
