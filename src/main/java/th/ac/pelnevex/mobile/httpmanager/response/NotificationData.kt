/*
 * Holds the notification list found under the JSON key "notifications".
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class NotificationData(
    @SerializedName("notifications") var notifications: ArrayList<Notification> = ArrayList()
)
