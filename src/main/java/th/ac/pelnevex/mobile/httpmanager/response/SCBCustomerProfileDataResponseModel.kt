package th.ac.pelnevex.mobile.httpmanager.response

/**
 * The SCB customer profile linked to the deal user; easyErrorMsg is set when the SCB Easy link
 * needs attention.
 */
data class SCBCustomerProfileDataResponseModel(
    val firstNameEn: String? = null,
    val firstNameTh: String? = null,
    val lastNameEn: String? = null,
    val lastNameTh: String? = null,
    val easyErrorMsg: String? = null
)
