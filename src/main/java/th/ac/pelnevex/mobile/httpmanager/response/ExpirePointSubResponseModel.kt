package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Points about to expire: the message, the date and the amount.
 */
data class ExpirePointSubResponseModel(
    val expireMsg: String? = null,
    val expireDtm: String? = null,
    val expirePoint: Int? = null
)
