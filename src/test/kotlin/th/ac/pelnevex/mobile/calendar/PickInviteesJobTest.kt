package th.ac.pelnevex.mobile.calendar

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.support.v7.widget.SearchView
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.chauthai.swipereveallayout.SwipeRevealLayout
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.activity.SearchFriendNewActivity
import th.ac.pelnevex.mobile.module.calendar.fragment.SearchFriendFragment
import th.ac.pelnevex.mobile.qr.ScanDriver
import th.ac.pelnevex.mobile.server.CalendarEndpoints
import th.ac.pelnevex.mobile.start.rowShowing
import th.ac.pelnevex.mobile.start.viewShowing

/** From the create form, a student invites a friend of their major to the new event. */
@RunWith(RobolectricTestRunner::class)
class PickInviteesJobTest {

    @Test
    fun aStudentInvitesAMajorFriend() {
        DeviceContacts.install(mapOf("Busaba" to "busaba.s02@pelnevex.ac.th", "Plumber" to "plumber@example.com"))
        val d = calendarFromHome("b6010500001").openCreateForm()
        d.runner.current.findViewById<android.view.View>(R.id.imv_add_invite).performClick()
        d.runner.settle()
        assertEquals(SearchFriendNewActivity::class.java, d.runner.current.javaClass)

        // A search for one classmate, then cleared: the whole list comes back (the loading rows
        // some tabs hold end no search).
        val search = d.waitFor("Major").runner.current.findViewById<SearchView>(R.id.search_text_input_friend)
        search.setQuery("Ganya", false)
        d.runner.settle()
        assertFalse("Darin Student04" in d.texts())
        search.setQuery("", false)
        d.runner.settle()
        d.tapInRow("Darin Student04", R.id.btn_invite)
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
        assertEquals("b6010500103", stored.getAsJsonArray("invitees")[0].asJsonObject.get("userId").asString)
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

    /**
     * A friend added by scanning their QR code shows in the Added tab at once, and the delete
     * control of a row there unfriends that row's friend and takes the row away.
     */
    @Test
    fun aFriendAddedByQrShowsInTheAddedTabAndCanBeDeleted() {
        DeviceContacts.install(emptyMap())
        val scanner = ScanDriver("b6010500001")
        val d = scanner.tiles.fromHome("Calendar").waitFor(thisMonthTitle()).openCreateForm()
        d.runner.current.findViewById<View>(R.id.imv_add_invite).performClick()
        d.runner.settle()
        shadowOf(d.runner.current).clickMenuItem(R.id.item_menu_scan)
        d.runner.settle()
        scanner.scan("b6010500101").tap(R.id.btn_confirm_add_friend)

        val picker = d.runner.current as SearchFriendNewActivity
        val added = { (picker.pagerAdapter!!.getRegisteredFragment(2) as SearchFriendFragment).requireView() }
        // The Added tab (a tab is its title's parent).
        (viewShowing(picker.window.decorView, "Added")!!.parent as View).performClick()
        d.runner.settle()
        d.waitFor("Busaba Student02", added)

        // The user swipes Anan's row open and taps its delete control.
        val row = rowShowing(added(), "Anan Student01") as SwipeRevealLayout
        row.open(true)
        row.findViewById<View>(R.id.delete_friend_layout).performClick()
        d.runner.settle()
        val friends = d.server.state.obj("friends").getAsJsonObject("added").getAsJsonArray("b6010500001").map { it.asString }
        assertEquals(listOf("b6010500123", "b6010500101"), friends)
        assertFalse("Anan Student01" in d.texts(added()))
        assertTrue("Busaba Student02" in d.texts(added()))
    }
}
