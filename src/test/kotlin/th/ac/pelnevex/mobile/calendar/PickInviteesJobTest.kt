package th.ac.pelnevex.mobile.calendar

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.activity.SearchFriendNewActivity
import th.ac.pelnevex.mobile.module.calendar.fragment.SearchFriendFragment
import th.ac.pelnevex.mobile.server.CalendarEndpoints

/** J17: from the create form, a student invites a friend of their major to the new event. */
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
        d.pressBack()

        val form = d.runner.current
        assertEquals(CreateOrUpdateEventActivity::class.java, form.javaClass)
        assertEquals("1", form.findViewById<TextView>(R.id.tv_create_event_pending).text.toString())

        // The event saved with the friend among its invitees.
        form.findViewById<EditText>(R.id.ed_name).setText("Study group")
        d.tap("Personal")
        shadowOf(form).clickMenuItem(R.id.item_menu_save)
        d.runner.settle()
        val stored = CalendarEndpoints.events(d.server).first { it.get("eventName").asString == "Study group" }
        assertEquals("b6010500100", stored.getAsJsonArray("invitees")[0].asJsonObject.get("userId").asString)
    }

    /** The Major tab pages on from its first 20 classmates to the last, none twice and none left out. */
    @Test
    fun theMajorTabPagesOnToItsLastClassmate() {
        DeviceContacts.install(emptyMap())
        val d = calendarFromHome("b6010500001").openCreateForm()
        d.runner.current.findViewById<android.view.View>(R.id.imv_add_invite).performClick()
        d.runner.settle()
        d.waitFor("Major")
        val tab = (d.runner.current as SearchFriendNewActivity).pagerAdapter!!.getRegisteredFragment(0) as SearchFriendFragment
        assertEquals(20, tab.contacts!!.size)

        tab.requireView().findViewById<RecyclerView>(R.id.rc_search_friend).scrollToPosition(19)
        d.runner.settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        d.runner.settle()
        val ids = tab.contacts!!.map { it!!.userId }
        assertEquals(22, ids.size)
        assertEquals(22, ids.toSet().size)
    }
}
