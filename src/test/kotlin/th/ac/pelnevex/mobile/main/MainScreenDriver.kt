package th.ac.pelnevex.mobile.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.server.BackendServer
import th.ac.pelnevex.mobile.server.State
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.start.clickableAround
import th.ac.pelnevex.mobile.start.rowShowing
import th.ac.pelnevex.mobile.start.viewShowing
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import io.realm.Realm
import java.time.Duration

/**
 * Opens the main screen as the splash screen does when it has no broadcasts to hand over (English,
 * a visitor unless [signIn] was called first), against the backend stand-in, and taps through it.
 */
class MainScreenDriver {
    val runner = AppRunner()
    val server: BackendServer = BackendServer.started()
    var session: State.Session? = null

    init {
        // Each test starts as a fresh install.
        AppSettings.getInstance().clearSettings()
        ApplicationContextor.getInstance().context = RuntimeEnvironment.getApplication()
        // The application closes the Realm when a test ends (onTerminate): each test opens it again.
        UniversityRealmUtils.getInstance().realm = Realm.getDefaultInstance()
        AppSettings.getInstance().setLanguage("en")
    }

    /** Signs [userId] in on the server and stores the session as the log-in screen does. */
    fun signIn(userId: String = "b6010500001"): MainScreenDriver {
        val s = server.state.signIn(server.state.user(userId)!!)
        session = s
        AppSettings.getInstance().setLoggedIn(true)
        AppSettings.getInstance().setAccessToken(s.accessToken)
        AppSettings.getInstance().setAuthToken(s.accessToken)
        AppSettings.getInstance().setUserId(userId)
        AppSettings.getInstance().setUserToken(s.refreshToken)
        return this
    }

    fun open(): MainScreenDriver {
        runner.launchHome()
        return waitFor("Directory")
    }

    val activity: UniversityMainActivity get() = runner.current as UniversityMainActivity

    fun texts(): List<String> = runner.visibleTexts()

    /**
     * Runs the main thread and the app's background replies for a while, without following new
     * screens. The screen is drawn each time, as a device does every frame: sliding views such as
     * the drawer move while they are drawn.
     */
    fun pump() {
        repeat(4) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (runner.current is UniversityMainActivity) activity.window.decorView.draw(Canvas(frame))
        }
    }

    private val frame: Bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)

    fun waitFor(text: String): MainScreenDriver {
        repeat(40) {
            if (text in texts()) return this
            pump()
        }
        fail("\"$text\" never showed; the screen shows ${texts()}")
        return this
    }

    /** Taps the nearest clickable view around the one showing [text]. */
    fun tap(text: String): MainScreenDriver {
        waitFor(text)
        (clickableAround(viewShowing(activity.window.decorView, text)) ?: throw AssertionError("nothing to tap shows \"$text\"")).performClick()
        pump()
        return this
    }

    fun tapId(id: Int, root: View = activity.window.decorView): MainScreenDriver {
        root.findViewById<View>(id).performClick()
        pump()
        return this
    }

    /** Taps the grid tile that shows [name] (its tap area lies over the tile). */
    fun tapTile(name: String): MainScreenDriver {
        waitFor(name)
        rowShowing(activity.window.decorView, name)!!.findViewById<View>(R.id.imv_view_longClick).performClick()
        pump()
        return this
    }

    /** The screen the app asked for last (taken off the list), without opening it. */
    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The class name of the screen the app asked for last. */
    fun startedScreen(): String? = started()?.component?.className?.substringAfterLast('.')
}
