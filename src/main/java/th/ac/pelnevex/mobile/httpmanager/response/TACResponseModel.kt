package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of getPointCondition read as the deal terms.
 */
data class TACResponseModel(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: TACSubResponseModel? = null
)
