package th.ac.pelnevex.mobile.knowledge

import android.app.Activity
import android.content.Intent
import android.view.View
import th.ac.pelnevex.mobile.R
import io.realm.Realm
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.realm.UserProfile
import th.ac.pelnevex.mobile.server.BackendServer
import th.ac.pelnevex.mobile.server.State
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.start.clickableAround
import th.ac.pelnevex.mobile.start.rowShowing
import th.ac.pelnevex.mobile.start.viewShowing
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/**
 * Opens the screens behind the home screen's tiles (knowledge, community, Shareway, ...) against
 * the backend stand-in, in English, for a visitor or for a user signed in as the login leaves the
 * app (tokens in AppSettings, profile in Realm), and taps through them.
 */
class TileDriver {
    val runner = AppRunner()
    val server: BackendServer = BackendServer.started()
    var session: State.Session? = null

    init {
        // Each test starts as a fresh install.
        AppSettings.getInstance().clearSettings()
        AppSettings.getInstance().setLanguage("en")
        // The app closes its Realm when it terminates, at the end of each test.
        if (UniversityRealmUtils.getInstance().realm!!.isClosed) UniversityRealmUtils.getInstance().realm = Realm.getDefaultInstance()
    }

    /** Signs [userId] in on the server and in the app; null leaves the app with a visitor. */
    fun signIn(userId: String?): TileDriver {
        val settings = AppSettings.getInstance()
        settings.isLoggedIn = userId != null
        UniversityRealmUtils.getInstance().realm!!.executeTransaction { it.delete(UserProfile::class.java) }
        if (userId == null) return this
        val user = server.state.user(userId)!!
        session = server.state.signIn(user)
        settings.accessToken = "Bearer ${session!!.accessToken}"
        settings.userToken = session!!.refreshToken
        settings.userId = userId
        settings.profile = user.get("username").asString
        val profile = UserProfile().apply {
            username = settings.profile
            this.userId = userId
            studentId = userId
            firstNameTh = user.get("firstNameTh").asString
            lastNameTh = user.get("lastNameTh").asString
        }
        UniversityRealmUtils.getInstance().realm!!.executeTransaction { it.copyToRealmOrUpdate(profile) }
        return this
    }

    /** Starts [screen] as the home screen's tile [id] does, with the tile's MenuData. */
    fun open(screen: Class<out Activity>, id: Int, name: String): TileDriver {
        runner.start(Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("menuData", MenuData(id = id, nameEn = name, menuType = "STD_UAPP")))
        return this
    }

    /**
     * Starts the app from its launcher as its user does and taps the home screen's tile [name] (a
     * fixed tile, or the tap area of a grid tile).
     */
    fun fromHome(name: String): TileDriver = home().tapTile(name)

    /** Starts the app from its launcher as its user does and stays on the home screen. */
    fun home(): TileDriver {
        runner.launchHome()
        return this
    }

    /** On the home screen already open, taps the tile [name] (a fixed tile, or a grid tile's tap area). */
    fun tapTile(name: String): TileDriver {
        waitFor(name)
        val root = runner.current.window.decorView
        val row = rowShowing(root, name)
        clickableAround(if (row != null) row.findViewById(R.id.imv_view_longClick) else viewShowing(root, name))!!.performClick()
        runner.settle()
        return this
    }

    fun texts(root: View = runner.current.window.decorView): List<String> = runner.visibleTexts(root)

    /** Waits (up to about 15 s) until [text] shows under [root]. */
    fun waitFor(text: String, root: () -> View = { runner.current.window.decorView }): TileDriver {
        repeat(30) {
            if (text in texts(root())) return this
            runner.settle(rounds = 4)
        }
        fail("\"$text\" never showed; the screen shows ${texts(root())}")
        return this
    }

    /** Taps the nearest clickable view around the text [text]. */
    fun tap(text: String, root: () -> View = { runner.current.window.decorView }): TileDriver {
        waitFor(text, root)
        (clickableAround(viewShowing(root(), text)) ?: throw AssertionError("nothing to tap shows \"$text\"")).performClick()
        runner.settle(rounds = 4)
        return this
    }
}
