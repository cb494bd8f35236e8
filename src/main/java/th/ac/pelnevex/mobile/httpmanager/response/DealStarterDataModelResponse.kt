package th.ac.pelnevex.mobile.httpmanager.response

/**
 * A group of deals shown first on a deal list.
 */
data class DealStarterDataModelResponse(
    val deals: ArrayList<ContentModelResponse>? = null
)
