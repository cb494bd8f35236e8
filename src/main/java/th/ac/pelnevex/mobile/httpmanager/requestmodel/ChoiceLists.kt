package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * One chosen choice of a [PullVoteRequest].
 */
data class ChoiceLists(
    var choiceId: String? = null
)
