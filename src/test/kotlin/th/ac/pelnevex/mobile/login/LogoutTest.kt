package th.ac.pelnevex.mobile.login

import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.server.BackendServer
import th.ac.pelnevex.mobile.start.AppRunner
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/** J8: logging out from the drawer ends the session at the server and in the app. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    @Test
    fun logOutFromTheDrawer() {
        val server = BackendServer.started()
        SignedInUser.signIn(server)
        val runner = AppRunner()
        val main = runner.launch() as UniversityMainActivity

        main.findViewById<TextView>(R.id.tv_menu_logout).performClick()
        runner.settle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        runner.settle()

        assertTrue(server.state.sessions.isEmpty())
        assertFalse(AppSettings.getInstance().isLoggedIn)
        assertEquals("", AppSettings.getInstance().accessToken)
        assertEquals("", UniversityRealmUtils.getInstance().getUserProfile()?.profileImageUrl)
        assertEquals(main.getString(R.string.common_string_menu_log_in), main.findViewById<TextView>(R.id.tv_menu_logout).text.toString())
    }
}
