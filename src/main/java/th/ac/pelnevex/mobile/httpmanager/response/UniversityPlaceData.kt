/*
 * Wraps the list of Place entries; an absent places key leaves it empty.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class UniversityPlaceData(
    @SerializedName("places") var places: ArrayList<Place> = ArrayList()
)
