/*
 * Signs in a seeded user, logs out through the drawer and its confirmation dialog, then checks
 * that the server's session list is empty and that the stored flag, token and profile image are
 * cleared.
 */
package th.ac.pelnevex.mobile.login

import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.main.MainScreenDriver
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/** Logging out from the drawer ends the session at the server and in the app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class LogoutTest {

    @Test
    fun logOutFromTheDrawer() {
        val d = MainScreenDriver()
        // Seeds a server session and the stored login state, as an earlier sign-in would leave
        // them.
        SignedInUser.signIn(d.server)
        d.open().tapId(R.id.imv_avatar_profile).tap("Log out")
        // Takes the most recent dialog; the cast fails if that dialog is not a MaterialDialog.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("Log out", dialog.titleView.text.toString())
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        d.runner.settle()

        // The only session was the seeded one, so an empty list means logout ended it at the
        // server.
        assertTrue(d.server.state.sessions.isEmpty())
        assertFalse(AppSettings.getInstance().isLoggedIn)
        assertEquals("", AppSettings.getInstance().accessToken)
        // The safe call gives null when there is no stored profile, and null never equals "".
        assertEquals("", UniversityRealmUtils.getInstance().getUserProfile()?.profileImageUrl)
        // Reopens the drawer so its menu reflects the logged-out state.
        d.tapId(R.id.imv_avatar_profile)
        assertEquals("Log in", d.activity.findViewById<TextView>(R.id.tv_menu_logout).text.toString())
        assertEquals(View.GONE, d.activity.findViewById<View>(R.id.rl_edit_profile).visibility)
    }
}
