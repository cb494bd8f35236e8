package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of scb/customerProfile/create. authorization is the SCB token as "<tokenType> <accessToken>";
 * acceptLanguage ("EN" or "TH") is set by the presenter just before the call.
 */
data class CreateSCBUserProfileRequestModel(
    var requestUId: String? = null,
    var authorization: String? = null,
    var authCode: String? = null,
    var merchantKey: String? = null,
    var acceptLanguage: String? = null
)
