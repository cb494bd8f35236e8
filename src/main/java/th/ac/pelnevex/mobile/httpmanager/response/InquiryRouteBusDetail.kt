/*
 * Route data and bus stops as two separate lists, both empty by default.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class InquiryRouteBusDetail(
    @SerializedName("routeData") var routeData: ArrayList<RouteData> = ArrayList(),
    @SerializedName("busStops") var busStops: ArrayList<BusStop> = ArrayList()
)
