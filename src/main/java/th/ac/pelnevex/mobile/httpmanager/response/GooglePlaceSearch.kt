package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

/**
 * The reply of a nearby place search: the places found, nearest first, and the search status.
 */
data class GooglePlaceSearch(
    @SerializedName("results") var results: ArrayList<Result> = ArrayList(),
    @SerializedName("status") var status: String? = ""
)
