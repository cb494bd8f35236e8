package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

/**
 * One page of point transactions; isLast is true on the last page.
 */
data class EarnAndBurnPointSubResponseModel(
    val content: ArrayList<EarnAndBurnPointContentResponseModel>? = null,
    @SerializedName("last") val isLast: Boolean? = null
)
