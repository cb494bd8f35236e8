/*
 * Two tests on the owner's view of event 1, reached through day 10 of the month calendar. The edit
 * test adds two invitees to the server's stored event before opening it. It then opens the
 * all-invitees list, filters it by answer, removes one invitee, goes back, renames the event and
 * confirms the save, and checks the stored name and invitee ids. The delete test confirms the
 * delete dialog and checks that event 1 is gone from the server.
 */
package th.ac.pelnevex.mobile.calendar

import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.activity.ShowInviteeAllActivity
import th.ac.pelnevex.mobile.server.CalendarEndpoints
import th.ac.pelnevex.mobile.start.rowShowing

/**
 * The owner opens their event from the month calendar, edits it (its invitees too) and saves,
 * or deletes it.
 */
@RunWith(RobolectricTestRunner::class)
class OwnEventJobTest {

    /**
     * As the owner after Edit: all invitees (one per answer), filtered to those going through the
     * list's Filter, one taken off by its delete control; then the event renamed and saved.
     */
    @Test
    fun theOwnerEditsTheirEvent() {
        val d = calendarFromHome("b6010500001")
        // Project meeting has Suda (going) and an e-mail invitee (not answered); two classmates more.
        val invitees = CalendarEndpoints.events(d.server).first { it.get("eventId").asInt == 1 }.getAsJsonArray("invitees")
        // These are added to the array that events(d.server) returns, and the invitee list later
        // shows 4 rows. So the app reads these two together with the two invitees already seeded.
        invitees.add(JsonParser().parse("""{"userId": "b6010500100", "email": "anan.s01@pelnevex.ac.th", "status": "M"}"""))
        invitees.add(JsonParser().parse("""{"userId": "b6010500101", "email": "busaba.s02@pelnevex.ac.th", "status": "D"}"""))
        d.tapDay(10).tap("Project meeting")
        val screen = d.runner.current
        assertEquals(CreateOrUpdateEventActivity::class.java, screen.javaClass)
        d.waitFor("Event")

        // Edit mode comes first. The more-invitees row is tapped only after it, as the owner
        // would.
        shadowOf(screen).clickMenuItem(R.id.item_menu_edit)
        screen.findViewById<View>(R.id.rrl_parent_more_invitee).performClick()
        d.runner.settle()
        val all = d.waitFor("Suda Kaewmanee").runner.current as AppCompatActivity
        assertEquals(ShowInviteeAllActivity::class.java, all.javaClass)
        // A lambda, so each call reads the adapter's current count after the latest settle.
        val rows = { all.findViewById<RecyclerView>(R.id.rc_list_invitee).adapter!!.itemCount }
        assertEquals(4, rows())

        shadowOf(all).clickMenuItem(R.id.item_menu)
        d.runner.settle(rounds = 4)
        // Also a lambda, so each use looks the dialog fragment and its view up again.
        val filter = { all.supportFragmentManager.findFragmentByTag("createMenuSelectionInviteeStatusType")!!.view!! }
        // Unticking three of the four answers leaves only Going, so only Suda's row remains: 4
        // rows become 1.
        for (answer in listOf("Maybe", "Not going", "Not answered")) {
            rowShowing(filter(), answer)!!.findViewById<View>(R.id.check_selected_view).performClick()
        }
        filter().findViewById<View>(R.id.imb_close_dialog).performClick()
        d.runner.settle(rounds = 4)
        assertEquals(1, rows())

        // rowShowing finds the list row whose views show the given text. The delete control is
        // taken from that row.
        val delete = rowShowing(all.window.decorView, "Suda Kaewmanee")!!.findViewById<View>(R.id.imv_invitee_delete)
        assertTrue("the owner's delete control shows", delete.isShown)
        delete.performClick()
        d.runner.settle(rounds = 4)
        assertEquals(0, rows())
        // Back on the form, which still holds the edit made in the invitee list.
        d.pressBack()

        screen.findViewById<EditText>(R.id.ed_name).setText("Project review")
        shadowOf(screen).clickMenuItem(R.id.item_menu_done)
        d.runner.settle(rounds = 4)
        // The save confirmation is found under the fragment tag "createLogoutDialog". Its confirm
        // button triggers the save.
        val confirm = (screen as AppCompatActivity).supportFragmentManager.findFragmentByTag("createLogoutDialog") as DialogFragment
        confirm.view!!.findViewById<View>(R.id.btn_confirm_calendar).performClick()
        d.runner.settle()

        val stored = CalendarEndpoints.events(d.server).first { it.get("eventId").asInt == 1 }
        assertEquals("Project review", stored.get("eventName").asString)
        // The filter changed only what was shown, not what is saved. The three invitees hidden by
        // it are still stored, in order: the e-mail invitee, then the two added above. Suda is
        // gone because of the delete.
        assertEquals(listOf("", "b6010500100", "b6010500101"), stored.getAsJsonArray("invitees").map { it.asJsonObject.get("userId").asString })
    }

    @Test
    fun theOwnerDeletesTheirEvent() {
        val d = calendarFromHome("b6010500001").tapDay(10).tap("Project meeting")
        val screen = d.runner.current
        shadowOf(screen).clickMenuItem(R.id.item_menu_edit)
        screen.findViewById<View>(R.id.tv_delete_event).performClick()
        // The Delete button is looked for in the latest dialog's own window, not in the activity's
        // view tree.
        d.tap("Delete", root = { ShadowDialog.getLatestDialog().window!!.decorView })
        d.runner.settle()

        // No stored event with id 1 is left after the delete.
        assertFalse(CalendarEndpoints.events(d.server).any { it.get("eventId").asInt == 1 })
    }
}
