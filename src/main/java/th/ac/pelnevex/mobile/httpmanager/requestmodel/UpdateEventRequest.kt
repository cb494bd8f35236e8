/*
 * Body of an event edit with its name, type, start and end dates as text, and alert value. It also
 * carries the place and its coordinates, the invitees, and whether to send a notification. The
 * numbers are non-null primitives, so Gson writes them even when untouched, for example a
 * coordinate as 0.0.
 */
package th.ac.pelnevex.mobile.httpmanager.requestmodel

import com.google.gson.annotations.SerializedName

data class UpdateEventRequest(
    @SerializedName("eventName") var eventName: String? = "",
    @SerializedName("eventTypeId") var eventTypeId: Int = 0,
    @SerializedName("startDate") var startDate: String? = "",
    @SerializedName("endDate") var endDate: String? = "",
    @SerializedName("alertTypeValue") var alertTypeValue: Int = 0,
    @SerializedName("locationName") var locationName: String? = "",
    @SerializedName("latitude") var latitude: Double = 0.0,
    @SerializedName("longitude") var longitude: Double = 0.0,
    @SerializedName("invitees") var invitees: ArrayList<Invitee> = ArrayList(),
    @SerializedName("sentNotiFlag") var sentNotiFlag: Boolean = false
)
