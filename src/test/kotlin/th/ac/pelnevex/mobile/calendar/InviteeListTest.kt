package th.ac.pelnevex.mobile.calendar

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.GetInviteeStatusTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatus
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusData
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusType
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusTypeData
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.calendar.activity.ShowInviteeAllActivity

/** J15: the owner's list of all invitees, where a swipe's delete takes one off the event. */
@RunWith(RobolectricTestRunner::class)
class InviteeListTest {

    @Test
    fun theOwnerTakesAnInviteeOff() {
        val d = TileDriver().signIn("b6010500001")
        val invitees = arrayListOf(
                InviteeStatus(userId = "s0000123", firstNameEn = "Suda", firstNameTh = "สุดา", lastnameEn = "Kaewmanee", status = "A"),
                InviteeStatus(userId = "b6010500002", firstNameEn = "Malee", firstNameTh = "มาลี", lastnameEn = "Sukjai", status = "P"))
        val types = arrayListOf("A", "M", "D", "P").mapTo(ArrayList()) { InviteeStatusType(value = it, nameEn = it, isSelected = true) }
        val screen = d.runner.start(Intent(RuntimeEnvironment.getApplication(), ShowInviteeAllActivity::class.java)
                .putExtra("isCanDelete", true)
                .putExtra("listInvitee", InviteeStatusResponse(data = InviteeStatusData(invitees)))
                .putExtra("inviteeType", GetInviteeStatusTypeResponse(data = InviteeStatusTypeData(types))))
        d.waitFor("Suda Kaewmanee").waitFor("Malee Sukjai")

        val list = screen.findViewById<RecyclerView>(R.id.rc_list_invitee)
        list.getChildAt(0).findViewById<View>(R.id.imv_invitee_delete).performClick()
        d.runner.settle(rounds = 4)
        assertFalse("Suda Kaewmanee" in d.texts())

        screen.onBackPressed()
        val deleted = shadowOf(screen).resultIntent.getParcelableArrayListExtra<InviteeStatus>("listInviteeDeleteAccept")
        assertEquals(listOf("s0000123"), deleted.map { it.userId })
    }
}
