package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class Community(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("nameEn") var nameEn: String? = "",
    @SerializedName("nameTh") var nameTh: String? = "",
    @SerializedName("imageUrl") var imageUrl: String? = "",
    @SerializedName("url") var url: String? = ""
)
