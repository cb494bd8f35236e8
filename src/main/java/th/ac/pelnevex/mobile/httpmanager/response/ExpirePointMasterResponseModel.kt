package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of point/getExpirePoint.
 */
data class ExpirePointMasterResponseModel(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: ExpirePointSubResponseModel? = null
)
