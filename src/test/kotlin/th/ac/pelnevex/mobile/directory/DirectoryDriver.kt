package th.ac.pelnevex.mobile.directory

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.SearchView
import android.view.View
import android.view.ViewGroup
import io.realm.Realm
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity
import th.ac.pelnevex.mobile.server.BackendServer
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.start.clickableAround
import th.ac.pelnevex.mobile.start.viewShowing
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import java.time.Duration

/**
 * Opens the directory as the home screen's directory tile does (with the main menu the home screen
 * stored, English, a visitor unless [open] is given a token) against the backend stand-in, and
 * taps through its screens.
 */
class DirectoryDriver {
    var runner = AppRunner()

    fun open(authToken: String = ""): DirectoryDriver {
        BackendServer.started()
        val app = RuntimeEnvironment.getApplication()
        // The application's part, as UniversityApplication.onCreate does it.
        ApplicationContextor.getInstance().context = app
        Realm.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        AppSettings.getInstance().setLanguage("en")
        AppSettings.getInstance().setAuthToken(authToken)
        AppSettings.getInstance().setMainMenuJson("""{"data":{"menus":[{"id":4,"nameEn":"Directory","nameTh":"สมุดโทรศัพท์"}]}}""")
        runner.start(Intent(app, UniversityDirectoryActivity::class.java))
        return this
    }

    /**
     * Starts the app from its launcher, for [userId] signed in (null: a visitor), and taps the home
     * screen's "Directory" tile as its user does.
     */
    fun fromHome(userId: String?): DirectoryDriver {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        runner = TileDriver().signIn(userId).fromHome("Directory").runner
        return this
    }

    val activity: UniversityDirectoryActivity get() = runner.current as UniversityDirectoryActivity

    /** The fragment filling the directory's container. */
    val screen: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.fl_fragment_view)

    fun texts(): List<String> = runner.visibleTexts()

    /** Runs the app's main thread, its layout and its background replies for a while. */
    fun pump() {
        runner.settle(rounds = 4)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Waits (up to about 15 s) until [text] shows on the screen ([shown] false: until it is gone). */
    fun waitFor(text: String, shown: Boolean = true): DirectoryDriver {
        repeat(30) {
            if ((text in texts()) == shown) return this
            pump()
        }
        fail("\"$text\" never ${if (shown) "showed" else "went"}; the screen shows ${texts()}")
        return this
    }

    /** Taps the row (or button) that shows [text]. */
    fun tap(text: String): DirectoryDriver {
        waitFor(text)
        (clickableAround(viewShowing(activity.window.decorView, text)) ?: throw AssertionError("nothing to tap shows \"$text\"")).performClick()
        pump()
        return this
    }

    /** Types [query] into the screen's search box ([submit]: and presses search). */
    fun search(query: String, submit: Boolean = false): DirectoryDriver {
        find(activity.window.decorView, SearchView::class.java)!!.setQuery(query, submit)
        Thread.sleep(1100)
        pump()
        return this
    }

    fun back(): DirectoryDriver {
        activity.onBackPressed()
        pump()
        return this
    }

    /** The texts of the dialog shown under [tag]. */
    fun dialogTexts(tag: String): List<String> {
        pump()
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) ?: return emptyList()
        return runner.visibleTexts(dialog.view!!)
    }

    fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) (0 until root.childCount).forEach { i -> find(root.getChildAt(i), type)?.let { return it } }
        return null
    }
}
