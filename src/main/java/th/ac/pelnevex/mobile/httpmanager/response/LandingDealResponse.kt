package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of landingPage.
 */
data class LandingDealResponse(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: LandingDealListResponse = LandingDealListResponse()
)
