package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of the deal, favourite and history list and search pages.
 */
data class DealModelResponse(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: DealDataModelResponse? = null
)
