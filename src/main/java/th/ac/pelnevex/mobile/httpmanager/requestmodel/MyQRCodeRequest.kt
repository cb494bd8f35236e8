package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of me/qrcode. The coordinates stay 0.0 when no location client is connected.
 */
data class MyQRCodeRequest(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var reservedField: String? = null
)
