/*
 * One bus route as Gson reads it: English and Thai names, a color text and an update stamp.
 * isSelected is read like the others and can be changed after parsing.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class Route(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("nameEn") var nameEn: String = "",
    @SerializedName("nameTh") var nameTh: String = "",
    @SerializedName("color") var color: String = "",
    @SerializedName("lastUpdatedDate") var lastUpdatedDate: String = "",
    @SerializedName("isSelected") var isSelected: Boolean = false
)
