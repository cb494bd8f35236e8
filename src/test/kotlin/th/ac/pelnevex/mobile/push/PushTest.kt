/*
 * Feeds RemoteMessage objects into a UniversityFirebaseMessagingService built by Robolectric and
 * inspects the single notification it posts: its title, its channel, and the intent its content
 * PendingIntent carries. Three tests first open the main screen through MainScreenDriver, then
 * send that intent and check which screen the app shows. One test only inspects the saved intents
 * for an invite, a delete and a plain message. The last runs the instance id service's token
 * refresh and compares the saved token.
 */
package th.ac.pelnevex.mobile.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import th.ac.pelnevex.mobile.UniversityFirebaseInstanceIDService
import th.ac.pelnevex.mobile.main.MainScreenDriver
import th.ac.pelnevex.mobile.UniversityFirebaseMessagingService
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.activity.KuCalendarActivity
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyDetailActivity
import th.ac.pelnevex.mobile.utils.AppSettings

/** Push messages as Firebase hands them to the app's services. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Hands [message] to a running messaging service and returns the notification it posted. */
    private fun deliver(message: RemoteMessage): Notification {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clears earlier notifications so single() sees only this message's notification. single
        // throws if none or more than one was posted.
        manager.cancelAll()
        Robolectric.buildService(UniversityFirebaseMessagingService::class.java).create().get().onMessageReceived(message)
        return shadowOf(manager).allNotifications.single()
    }

    /**
     * The intent the notification's PendingIntent would fire, read from its shadow without sending
     * it.
     */
    private fun Notification.opens(): Intent = shadowOf(contentIntent).savedIntent

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    fun aPollMessageWhileTheAppRunsOpensThatPoll() {
        val d = MainScreenDriver().signIn().open()
        // The poll id travels as JSON under "poll", and the click action is ACTION_POLL_INFO. The
        // data names no channel, and the notification lands on the Announcement channel.
        val notification = deliver(RemoteMessage(mapOf("poll" to "{\"pollId\": 101}"), RemoteMessage.Notification("New poll", "Campus canteen survey", "ACTION_POLL_INFO")))
        assertEquals("New poll", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Announcement", notification.channelId)

        // The user taps the notification.
        notification.contentIntent.send()
        d.runner.settle()
        assertTrue(d.runner.current is PollandSurveyDetailActivity)
        assertTrue(d.runner.visibleTexts().contains("Campus canteen survey"))
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    fun anInvitationWhileTheAppRunsOpensTheEvent() {
        val d = MainScreenDriver().signIn().open()
        // The android_channel_id entry in the data puts this notification on the Calendar channel.
        val notification = deliver(RemoteMessage(mapOf("event" to "{\"eventId\": 2}", "android_channel_id" to "Calendar"),
                RemoteMessage.Notification("Invitation", "Lab safety briefing", "ACTION_INVITE_EVENT")))
        assertEquals("Calendar", notification.channelId)

        notification.contentIntent.send()
        d.runner.settle()
        assertTrue(d.runner.current is CreateOrUpdateEventActivity)
        d.waitFor("Science Lab 1")
        assertTrue(d.texts().containsAll(listOf("Lab safety briefing", "1 hour before")))
        // The event date is matched by form: two-digit day, capitalised three-letter month and
        // four-digit year.
        assertTrue(d.texts().any { it.matches(Regex("\\d\\d [A-Z][a-z]{2} \\d{4}")) })
    }

    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    fun aPlainMessageOpensTheMainScreen() {
        val d = MainScreenDriver().signIn().open()
        val before = d.activity
        val notification = deliver(RemoteMessage(emptyMap(), RemoteMessage.Notification("News", "Open day", null)))

        // The user taps it: a main screen opened from the notification's intent (no extras).
        notification.contentIntent.send()
        d.runner.settle()
        // Compared by identity: the tap opens a new main activity instance rather than returning
        // to the running one.
        assertTrue(d.activity !== before)
        d.waitFor("Directory")
    }

    @Test
    fun eventMessagesOpenTheEventOrTheCalendarAndOthersOpenMain() {
        val event = RemoteMessage(mapOf("event" to "{\"eventId\": 5}", "android_channel_id" to "Calendar"), RemoteMessage.Notification("Invitation", "Seminar", "ACTION_INVITE_EVENT"))
        val invited = deliver(event)
        assertEquals("Calendar", invited.channelId)
        // ACTION_INVITE_EVENT targets CreateOrUpdateEventActivity and passes the event JSON and
        // the action code through as extras.
        assertEquals(CreateOrUpdateEventActivity::class.java.name, invited.opens().component!!.className)
        assertEquals("{\"eventId\": 5}", invited.opens().getStringExtra("event"))
        assertEquals("ACTION_INVITE_EVENT", invited.opens().getStringExtra("actionCode"))

        val deleted = deliver(RemoteMessage(event.data, RemoteMessage.Notification("Cancelled", "Seminar", "ACTION_DELETE_EVENT")))
        // The same event data with ACTION_DELETE_EVENT targets the calendar instead.
        assertEquals(KuCalendarActivity::class.java.name, deleted.opens().component!!.className)

        val news = deliver(RemoteMessage(emptyMap(), RemoteMessage.Notification("News", "Open day", null)))
        // With no data and no click action, the notification opens the main activity.
        assertEquals(UniversityMainActivity::class.java.name, news.opens().component!!.className)
    }

    @Test
    fun aNewTokenIsSaved() {
        Robolectric.buildService(UniversityFirebaseInstanceIDService::class.java).create().get().onTokenRefresh()
        // The refresh saves the current Firebase token into AppSettings.fcmToken.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppSettings.getInstance().fcmToken)
    }
}
