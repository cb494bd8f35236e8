/*
 * One community entry with Thai and English titles, and an image link and a content link that may
 * be null.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class Community(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("titleEn") var titleEn: String = "",
    @SerializedName("titleTh") var titleTh: String = "",
    @SerializedName("imageUrl") var imageUrl: String? = "",
    @SerializedName("contentUrl") var contentUrl: String? = ""
)
