package th.ac.pelnevex.mobile.httpmanager.response

/**
 * The user's QR code image.
 */
data class MyQRCodeData(
    val qrCodeImageUrl: String? = null
)
