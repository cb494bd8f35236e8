package th.ac.pelnevex.mobile.httpmanager.response

/**
 * A partner privilege. urlType says how it opens: "DEEPLINK" (the partner app, else its Play
 * Store page), "WEBVIEW" (webViewUrl, with the student code or username appended when
 * webViewParamName asks for it) or "CUSTOM_WEBVIEW" (a URL the server builds).
 */
data class AffiliateLinkDataModelResponse(
    val dealAffiliateId: Int? = null,
    val partnerTitleEn: String? = null,
    val partnerTitleTh: String? = null,
    val dealAffiliateImageUrl: String? = null,
    val urlType: String? = null,
    val webViewUrl: String? = null,
    val webViewParamName: String? = null,
    val deepLinkAndroidSchemeUrl: String? = null,
    val deepLinkAndroidPlayStoreUrl: String? = null,
    val suffixEventName: String? = null
)
