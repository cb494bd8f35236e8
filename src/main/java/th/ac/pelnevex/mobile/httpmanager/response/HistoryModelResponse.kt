package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of the history pages (deals the user redeemed, or that expired).
 */
data class HistoryModelResponse(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: DealDataModelResponse? = null
)
