package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of the SCB Easy token call (v1/oauth/token): the app's SCB key and secret and the
 * authorization code the SCB Easy app returned.
 */
data class SCBRegisterTokenRequestModel(
    var applicationKey: String? = null,
    var applicationSecret: String? = null,
    var authCode: String? = null
)
