package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of POST sharewayAgreeStatusService.
 */
data class SharewayAgreeStatusServiceResponse(
    val resultCode: Int = 0,
    val resultDescription: String = "",
    val developerMessage: String = ""
)
