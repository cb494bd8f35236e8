package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Status of an SCB API answer; code 1000 is success.
 */
data class SCBStatusResponseModel(
    val code: Int? = null,
    val description: String? = null
)
