package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of transpoint/getEarn and transpoint/getBurn.
 */
data class EarnAndBurnPointMasterResponseModel(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: EarnAndBurnPointSubResponseModel? = null
)
