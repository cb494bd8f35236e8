package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of dealCategory/find.
 */
data class DealCategoryModelResponse(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: ArrayList<DealCategoryDataModelResponse>? = null
)
