/*
 * A named stop with optional coordinates; latitude and longitude stay null when no value is given.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class BusStop(
    @SerializedName("nameEn") var nameEn: String? = "",
    @SerializedName("nameTh") var nameTh: String? = "",
    @SerializedName("latitude") var latitude: Double? = null,
    @SerializedName("longitude") var longitude: Double? = null
)
