package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of the deal and favourite-deal list pages: the deal type ("REWARD" or "PRIVILEGE") and the
 * category.
 */
data class DealModelRequest(
    var dealTypeCode: String? = null,
    var dealCategoryId: Int? = null
)
