package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of dealAffiliate/convertWebViewUrl: the privilege with the web view URL to open.
 */
data class AffiliateLinkCustomModelResponse(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: AffiliateLinkDataModelResponse? = null
)
