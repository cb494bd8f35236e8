package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of onBoard/close ("never show again").
 */
data class SkipOnBoardResponseModel(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null
) {
    /**
     * Set by the presenter from the result code; the server does not send it.
     */
    var skip: Boolean = false
}
