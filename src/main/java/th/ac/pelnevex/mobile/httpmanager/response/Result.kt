package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

/**
 * One place of a nearby search (place/nearbysearch/json): its name and where it lies.
 */
data class Result(
    @SerializedName("name") var name: String? = "",
    @SerializedName("geometry") var geometry: Geometry = Geometry()
) {
    data class Geometry(
        @SerializedName("location") var location: Location = Location()
    )

    data class Location(
        @SerializedName("lat") var lat: Double = 0.0,
        @SerializedName("lng") var lng: Double = 0.0
    )
}
