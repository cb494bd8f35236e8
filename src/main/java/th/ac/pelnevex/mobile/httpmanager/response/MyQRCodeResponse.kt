package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of POST me/qrcode.
 */
data class MyQRCodeResponse(
    val resultCode: Int = 0,
    val resultDescription: String = "",
    val developerMessage: String = "",
    val data: MyQRCodeData? = null
)
