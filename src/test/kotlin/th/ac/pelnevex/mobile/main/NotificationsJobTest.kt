/*
 * Signs a user in, opens the drawer and reads the notification titles from the rows the
 * RecyclerView has laid out. It deletes one notification through its row's delete button, then
 * checks that the remaining order holds and that the server no longer stores an entry with eventId
 * 501.
 */
package th.ac.pelnevex.mobile.main

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.start.viewShowing

/** The drawer's notifications of a signed-in user, newest first; one is deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class NotificationsJobTest {

    @Test
    fun drawerListsAndDeletesNotifications() {
        val d = MainScreenDriver().signIn().open()
        // The notifications load after the drawer opens, so the test waits for one of their
        // titles.
        d.tapId(R.id.imv_avatar_profile).waitFor("Midterm exam schedule is out")
        assertEquals(listOf("You are invited to Robotics Club meeting", "Midterm exam schedule is out",
                "New poll: Library opening hours"), titles(d))

        // Climbs two parents from the title text to the row, so this depends on the item layout's
        // nesting.
        val row = viewShowing(d.activity.findViewById(R.id.rc_nav_list), "Midterm exam schedule is out")!!.parent.parent as View
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ll_parent_delete_noti).visibility)
        row.findViewById<View>(R.id.imv_delete).performClick()
        d.pump()
        // Waiting for a title still present lets the list rebind after the deletion.
        d.waitFor("New poll: Library opening hours")
        assertEquals(listOf("You are invited to Robotics Club meeting", "New poll: Library opening hours"), titles(d))
        assertFalse(d.server.state.array("notifications").any { it.asJsonObject.get("eventId").asInt == 501 })
    }

    /**
     * A RecyclerView's children are only its laid-out rows, so this reads what fits on the
     * configured screen, in display order.
     */
    private fun titles(d: MainScreenDriver): List<String> {
        val list = d.activity.findViewById<RecyclerView>(R.id.rc_nav_list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_noti_description).text.toString() }
    }
}
