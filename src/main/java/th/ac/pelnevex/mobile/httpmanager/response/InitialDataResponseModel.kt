package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of afterLogin/getInitialData.
 */
data class InitialDataResponseModel(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: InitDataResponseSubModel? = null
)
