package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of getPointCondition.
 */
data class PointConditionResponseMasterModel(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: PointConditionResponseSubModel? = null
)
