/*
 * Wraps the list of PlaceType entries; an absent placeTypes key leaves it empty.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class UniversityPlaceTypeData(
    @SerializedName("placeTypes") var placeTypes: ArrayList<PlaceType> = ArrayList()
)
