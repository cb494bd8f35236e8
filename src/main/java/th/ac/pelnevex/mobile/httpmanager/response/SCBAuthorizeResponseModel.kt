package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of the SCB authorize call.
 */
data class SCBAuthorizeResponseModel(
    val status: SCBStatusResponseModel? = null,
    val data: SCBAuthorizeDataResponseModel? = null
)
