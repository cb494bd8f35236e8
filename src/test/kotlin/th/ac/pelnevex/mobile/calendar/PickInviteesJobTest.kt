package th.ac.pelnevex.mobile.calendar

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.activity.SearchFriendNewActivity

/** J17: from the create form, a student invites a friend of their major. */
@RunWith(RobolectricTestRunner::class)
class PickInviteesJobTest {

    @Test
    fun aStudentInvitesAMajorFriend() {
        DeviceContacts.install(mapOf("Busaba" to "busaba.s02@pelnevex.ac.th", "Plumber" to "plumber@example.com"))
        val d = calendarFromHome("b6010500001").openCreateForm()
        d.runner.current.findViewById<android.view.View>(R.id.imv_add_invite).performClick()
        d.runner.settle()
        assertEquals(SearchFriendNewActivity::class.java, d.runner.current.javaClass)

        d.waitFor("Major").tapInRow("Anan Student01", R.id.btn_invite)
        d.runner.current.onBackPressed()
        d.runner.settle()

        val form = d.runner.current
        assertEquals(CreateOrUpdateEventActivity::class.java, form.javaClass)
        assertEquals("1", form.findViewById<TextView>(R.id.tv_create_event_pending).text.toString())
    }
}
