package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of scb/customerProfile/unLink.
 */
data class UnlinkSCBAccountResponseModel(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null
)
