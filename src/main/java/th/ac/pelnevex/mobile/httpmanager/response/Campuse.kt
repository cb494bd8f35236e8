/*
 * A campus with id, names and optional coordinates. Radius is declared in the class body rather
 * than the constructor, so it takes no part in equals, hashCode, copy or toString.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class Campuse(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("nameEn") var nameEn: String = "",
    @SerializedName("nameTh") var nameTh: String = "",
    @SerializedName("latitude") var latitude: Double? = null,
    @SerializedName("longitude") var longitude: Double? = null
)
{
    /** The campus radius in metres (AppSettings.checkLocation). */
    @SerializedName("radius") var radius: Double? = null
}
