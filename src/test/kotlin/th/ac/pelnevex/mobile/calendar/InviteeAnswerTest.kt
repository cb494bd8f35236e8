/*
 * Runs the same answer flow as InvitedEventJobTest but skips the calendar. InviteeFragment is
 * placed straight into Host, a minimal activity that reads the event and the user id from its
 * intent extras. The test builds a partial event with only an id, a name and an owner, starts Host
 * with it, answers Going and checks the status the server stored.
 */
package th.ac.pelnevex.mobile.calendar

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventData
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventOwner
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.module.calendar.fragment.InviteeFragment
import th.ac.pelnevex.mobile.server.CalendarEndpoints

/**
 * An invitee answers someone else's private event (InviteeFragment and InviteeStatusPresenter:
 * GET events/inviteeStatusTypes, GET events/invitee, PUT events/invitee/{id}). A bare host
 * shows the fragment here as the event screen does.
 */
@RunWith(RobolectricTestRunner::class)
class InviteeAnswerTest {

    class Host : BaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.content_container })
            // The fragment is added only on first creation. On recreation the fragment manager
            // restores it, and adding it again would put a second copy in the container.
            if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.content_container,
                    InviteeFragment.newInstance(intent.getParcelableExtra("event"), intent.getStringExtra("userId"))).commit()
        }
    }

    @Test
    fun anInviteeAnswersAndTheOwnerSeesIt() {
        val d = TileDriver().signIn("b6010500001")
        // Only the id, the name and the owner are filled in. eventId 2 must match the server event
        // whose invitees are checked at the end.
        val event = GetMyEventData(eventId = 2, eventName = "Lab safety briefing",
                owner = GetMyEventOwner(userId = "s0000123", firstNameEn = "Suda", lastNameEn = "Kaewmanee"))
        // The extra keys "event" and "userId" must match the ones Host reads in onCreate.
        d.runner.start(Intent(RuntimeEnvironment.getApplication(), Host::class.java)
                .putExtra("event", event).putExtra("userId", "b6010500001"))
        d.waitFor("Somchai Jaidee: Not answered")

        d.tap("Going").waitFor("Somchai Jaidee: Going")
        val stored = CalendarEndpoints.events(d.server).first { it.get("eventId").asInt == 2 }
        // After Going, the stored status of the first invitee is "A".
        assertEquals("A", stored.getAsJsonArray("invitees")[0].asJsonObject.get("status").asString)
    }
}
