package th.ac.pelnevex.mobile.httpmanager.response

/**
 * The user's points after a daily check-in or a points look-up.
 */
data class DailyCheckinDataResponseModel(
    val totalPoint: Int? = null
)
