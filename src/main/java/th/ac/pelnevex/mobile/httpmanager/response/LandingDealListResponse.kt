package th.ac.pelnevex.mobile.httpmanager.response

/**
 * The reward and privilege banners of the deals landing page.
 */
data class LandingDealListResponse(
    val rewardList: ArrayList<LandingDealDataResponse>? = null,
    val privilegeList: ArrayList<LandingDealDataResponse>? = null
)
