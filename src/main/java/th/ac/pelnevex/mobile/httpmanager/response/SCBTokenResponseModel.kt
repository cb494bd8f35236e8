package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of the SCB token call.
 */
data class SCBTokenResponseModel(
    val status: SCBStatusResponseModel? = null,
    val data: SCBTokenDataResponseModel? = null
)
