/*
 * Holds a place on the map as read by Gson: its Thai and English names, its coordinates, its type
 * and its routes. Coordinates missing from the JSON stay at 0.0.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class Place(
    @SerializedName("nameEn") var nameEn: String = "",
    @SerializedName("nameTh") var nameTh: String = "",
    @SerializedName("latitude") var latitude: Double = 0.0,
    @SerializedName("longitude") var longitude: Double = 0.0,
    @SerializedName("placeType") var placeType: PlaceType = PlaceType(),
    @SerializedName("routes") var routes: ArrayList<Route> = ArrayList()
)
