package th.ac.pelnevex.mobile.httpmanager.response

/**
 * The deep link that opens the SCB Easy app for the user to authorize.
 */
data class SCBAuthorizeDataResponseModel(
    val callbackData: String? = null
)
