package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

/**
 * One bus position of a route, as the tracking socket sends it.
 */
data class BusRouteTrackingData(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("route") var route: Int? = null,
    @SerializedName("lat") var lat: Double? = null,
    @SerializedName("lng") var lng: Double? = null
)
