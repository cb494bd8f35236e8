/*
 * Runs the settings screen under Robolectric. The drawer test boots the real application and home
 * screen through MainScreenDriver. The other test starts the screen alone with a plain
 * Application, whose singletons are set up by hand. A language change shows on screen at once but
 * is saved only when the screen is left. The notification switch updates AppSettings and the push
 * topics as it is clicked.
 */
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
import th.ac.pelnevex.mobile.application.UniversityApplication
import th.ac.pelnevex.mobile.main.MainScreenDriver
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.setting.activity.UniversitySettingActivity
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor

/** The settings screen saves and applies the language and turns the push topics off and on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // With the plain Application from the class's Config, nothing else gives these singletons
        // a context or initialises Realm.
        ApplicationContextor.getInstance().context = app
        Realm.init(app)
        AppSettings.getInstance().topic = "student"
    }

    private fun open(runner: AppRunner) = runner.start(Intent(app, UniversitySettingActivity::class.java))

    /**
     * Overrides the class's Config so this test boots the app's own application on a 360 by 2400
     * dp screen.
     */
    @Test
    @Config(application = UniversityApplication::class, qualifiers = "w360dp-h2400dp")
    fun languageAndNotificationsFromTheDrawer() {
        val d = MainScreenDriver().open()
        d.tapId(R.id.imv_avatar_profile).tapId(R.id.tv_menu_setting)
        d.runner.settle()
        val screen = d.runner.current
        assertTrue(screen is UniversitySettingActivity)
        assertTrue(d.texts().containsAll(listOf("Settings", "Language", "Notifications")))
        val switch = screen.findViewById<CompoundButton>(R.id.sw_switch_language)
        // The switch with the language id holds the notification setting, as the second test
        // shows.
        assertTrue(switch.isChecked)

        screen.findViewById<View>(R.id.ll_language_thai).performClick()
        assertTrue(d.texts().containsAll(listOf("การตั้งค่า", "ภาษา", "การแจ้งเตือน")))
        // Tapping Thai redraws the screen in Thai, but the saved language stays "en" until the
        // screen is left.
        assertEquals("en", AppSettings.getInstance().language)

        // Read once before the clicks; the checks below rely on this set showing the later
        // unsubscribe and subscribe.
        val topics = FirebaseMessaging.getInstance().topics
        switch.performClick()
        assertFalse(AppSettings.getInstance().isNotificationEnabled)
        assertFalse(topics.contains("All"))
        switch.performClick()
        assertTrue(AppSettings.getInstance().isNotificationEnabled)
        assertTrue(topics.contains("All"))

        screen.onBackPressed()
        d.runner.settle()
        assertEquals("th", AppSettings.getInstance().language)
        assertTrue(d.runner.current is UniversityMainActivity)
        // The home screen comes back in Thai.
        d.waitFor("สมุดโทรศัพท์").waitFor("ตั้งค่า")
    }

    @Test
    fun theSwitchShowsNotificationsOffAfterTheyWereTurnedOff() {
        // Set before the screen starts.
        AppSettings.getInstance().isNotificationEnabled = false
        AppSettings.getInstance().language = "en"
        val screen = open(AppRunner())
        // The switch shows the notification setting, whatever the language.
        assertFalse(screen.findViewById<CompoundButton>(R.id.sw_switch_language).isChecked)
    }
}
