package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of sharewayAgreeStatusService; acceptFlag "Y" records that the user accepted the terms.
 */
data class SharewayAgreeStatusServiceRequest(
    var acceptFlag: String? = null
)
