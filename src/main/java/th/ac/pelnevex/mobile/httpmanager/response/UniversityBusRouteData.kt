/*
 * Wraps the list of Route entries; an absent routes key leaves it empty.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class UniversityBusRouteData(
    @SerializedName("routes") var routes: ArrayList<Route> = ArrayList()
)
