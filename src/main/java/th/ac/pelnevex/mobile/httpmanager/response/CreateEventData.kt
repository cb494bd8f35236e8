/*
 * The event the server returns after creation: its id, name, type, start and end texts, map
 * position and invitees. Latitude and longitude default to 0.0, and the nullable fields start from
 * empty values.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class CreateEventData(
    @SerializedName("eventId") var eventId: Int = 0,
    @SerializedName("eventName") var eventName: String? = "",
    @SerializedName("eventType") var eventType: GetMyEventEventType? = GetMyEventEventType(),
    @SerializedName("startDate") var startDate: String? = "",
    @SerializedName("endDate") var endDate: String? = "",
    @SerializedName("latitude") var latitude: Double = 0.0,
    @SerializedName("longitude") var longitude: Double = 0.0,
    @SerializedName("invitees") var invitees: ArrayList<InviteeStatus>? = ArrayList()
)
