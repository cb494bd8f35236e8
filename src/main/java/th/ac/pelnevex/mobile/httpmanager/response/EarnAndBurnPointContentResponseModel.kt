package th.ac.pelnevex.mobile.httpmanager.response

/**
 * One point transaction: its name, the points earned or spent and when (epoch milliseconds as text).
 */
data class EarnAndBurnPointContentResponseModel(
    val transPointNameEn: String? = null,
    val transPointNameTh: String? = null,
    val point: Int? = null,
    val createDtm: String? = null
)
