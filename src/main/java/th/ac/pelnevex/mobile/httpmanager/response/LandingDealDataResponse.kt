package th.ac.pelnevex.mobile.httpmanager.response

/**
 * A deal banner of the deals landing page.
 */
data class LandingDealDataResponse(
    val dealId: Int? = null,
    val dealImgUrl: String? = null
)
