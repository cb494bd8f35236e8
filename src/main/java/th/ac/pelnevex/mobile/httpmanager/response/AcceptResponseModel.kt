package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of apiUser/acceptTermAndCon.
 */
data class AcceptResponseModel(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null
)
