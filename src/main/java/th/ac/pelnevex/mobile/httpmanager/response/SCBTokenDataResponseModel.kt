package th.ac.pelnevex.mobile.httpmanager.response

/**
 * The SCB access token.
 */
data class SCBTokenDataResponseModel(
    val accessToken: String? = null,
    val tokenType: String? = null
)
