package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of deal/starterList and favoriteDeal/starterList.
 */
data class DealStarterModelResponse(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: ArrayList<DealStarterDataModelResponse>? = null
)
