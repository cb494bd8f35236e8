package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of the deal, favourite and history searches: the deal type and the text typed by the user.
 */
data class SearchDealRequestModel(
    var dealType: String? = null,
    var freeTextSearch: String? = null
)
