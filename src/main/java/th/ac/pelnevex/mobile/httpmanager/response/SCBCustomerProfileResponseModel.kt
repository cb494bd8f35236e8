package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of scb/getCustomerProfile.
 */
data class SCBCustomerProfileResponseModel(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: SCBCustomerProfileDataResponseModel? = null
)
