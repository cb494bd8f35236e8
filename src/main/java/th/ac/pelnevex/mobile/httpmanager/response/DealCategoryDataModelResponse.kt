package th.ac.pelnevex.mobile.httpmanager.response

/**
 * A deal category (a tab of the deal list).
 */
data class DealCategoryDataModelResponse(
    val dealCategoryId: Int? = null,
    val dealCategoryNameEn: String = "",
    val dealCategoryNameTh: String = ""
)
