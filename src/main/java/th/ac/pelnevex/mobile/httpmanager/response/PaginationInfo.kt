package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

/**
 * Paging of a list reply: the number of items on the server and the page size.
 */
data class PaginationInfo(
    @SerializedName("total") var total: Int = 0,
    @SerializedName("limit") var limit: Int = 0
)
