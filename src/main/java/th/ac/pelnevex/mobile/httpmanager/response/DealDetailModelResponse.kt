package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of deal/getDetail, redeem/reward and history/dealRedeemRewardDetail.
 */
data class DealDetailModelResponse(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: DealDetailDataModelResponse? = null
)
