/*
 * Holds one notification event as read by Gson: its id, title, creation date as the server's text,
 * and its event type object.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class Notification(
    @SerializedName("eventId") var eventId: Int = 0,
    @SerializedName("eventTitle") var eventTitle: String? = "",
    @SerializedName("eventCreatedDate") var eventCreatedDate: String? = "",
    @SerializedName("eventType") var eventType: EventTypeDes = EventTypeDes()
)
