package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of mission/dailyCheckin and point/getUserPoint.
 */
data class DailyCheckinResponseModel(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null,
    val data: DailyCheckinDataResponseModel? = null
)
