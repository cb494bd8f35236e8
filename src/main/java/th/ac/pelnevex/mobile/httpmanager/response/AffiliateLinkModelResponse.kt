package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of dealAffiliate/find.
 */
data class AffiliateLinkModelResponse(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: ArrayList<AffiliateLinkDataModelResponse>? = null
)
