/*
 * Turns each incoming Firebase message into a system notification whose tap opens a screen chosen
 * from the message data. onMessageReceived picks the target. An "event" key leads to the calendar
 * list or the event editor, depending on the click action. A "poll" key leads to the poll detail,
 * with pollId parsed from JSON. Anything else opens the main screen. It fills the intent's extras
 * and flags, then passes the intent and message to showNotification, which builds and posts the
 * notification.
 */
package th.ac.pelnevex.mobile

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Random
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.activity.KuCalendarActivity
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyDetailActivity

class UniversityFirebaseMessagingService : FirebaseMessagingService() {

    private fun showNotification(intent: Intent, message: RemoteMessage?) {
        // A unique action makes each intent distinct under Intent.filterEquals, so
        // FLAG_UPDATE_CURRENT with request code 0 does not overwrite the extras held by an earlier
        // notification's pending intent.
        intent.action = System.currentTimeMillis().toString()
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later require a channel, so the sender's android_channel_id is used,
            // falling back to "Announcement" when the message data has none.
            val channelId = message?.data?.get("android_channel_id") ?: "Announcement"
            builder = NotificationCompat.Builder(this, channelId)
        } else {
            builder = NotificationCompat.Builder(this)
        }
        builder.setSmallIcon(R.drawable.ic_notification_default)
                .setContentTitle(message?.notification?.title)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message?.notification?.body))
                .setContentText(message?.notification?.body)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setColor(ContextCompat.getColor(applicationContext, R.color.tab_community_indicator))
                .setLights(ContextCompat.getColor(applicationContext, R.color.tab_community_indicator), 1000, 1000)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The ID comes from the current time, so each notification keeps its own slot.
        notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        println("onMessageReceived dsdsdsdsdsdsdsddada :${message?.data}")
        println("onMessageReceived action_click :${message?.notification?.clickAction}")

        // The message is asserted non-null here, so a null message throws. The event check runs
        // first, so a message carrying both "event" and "poll" goes to the calendar.
        if (message!!.data.containsKey("event")) {
            if (message.data.getValue("event") != null) {
                val intent: Intent
                // Only the ACTION_DELETE_EVENT click action opens the calendar list; any other
                // value, including null, opens the event editor.
                if ("ACTION_DELETE_EVENT" == message.notification?.clickAction) {
                    intent = Intent(this, KuCalendarActivity::class.java)
                } else {
                    intent = Intent(this, CreateOrUpdateEventActivity::class.java)
                }
                intent.putExtra("event", message.data["event"])
                intent.putExtra("actionCode", message.notification?.clickAction)
                message.notification
                // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target activity and
                // drops the activities above it, instead of stacking a new copy.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP.or(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                showNotification(intent, message)
            }
        } else if (message.data?.containsKey("poll") == true) {
            if (message.data.getValue("poll") != null) {
                val intent = Intent(this, PollandSurveyDetailActivity::class.java)
                // The poll value must be a JSON object string: {"pollId":12} gives pId 12. Invalid
                // JSON or a missing pollId field throws here.
                val messageElement = Gson().fromJson(message.data["poll"], JsonObject::class.java)
                val pId = messageElement.get("pollId").asInt
                intent.putExtra("pollId", pId)
                intent.putExtra("actionCode", message.notification?.clickAction)
                message.notification
                // Unlike the event branch, this uses NEW_TASK with CLEAR_TOP rather than
                // SINGLE_TOP.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                showNotification(intent, message)
            }
        } else {
            // Messages with neither key open the main screen with no extras.
            showNotification(Intent(this, UniversityMainActivity::class.java), message)
        }
    }
}
