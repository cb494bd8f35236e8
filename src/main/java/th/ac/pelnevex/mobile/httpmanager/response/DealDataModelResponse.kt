package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

/**
 * One page of deals; isLast is true on the last page.
 */
data class DealDataModelResponse(
    val content: ArrayList<ContentModelResponse>? = null,
    @SerializedName("last") val isLast: Boolean? = null
)
