package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of favoriteDeal and unFavoriteDeal.
 */
data class FavoriteResponseModel(
    val resultCode: String = "",
    val resultDescription: String? = null,
    val developerMessage: String? = null,
    val message: MessageModelResponse? = null
)
