package th.ac.pelnevex.mobile.httpmanager.response

/**
 * Answer of GET inquirySharewayTermAgree: the Shareway terms in both languages.
 */
data class InquirySharewayTermAgreeResponse(
    val resultCode: Int = 0,
    val resultDescription: String = "",
    val developerMessage: String = "",
    val data: TermData = TermData()
)
