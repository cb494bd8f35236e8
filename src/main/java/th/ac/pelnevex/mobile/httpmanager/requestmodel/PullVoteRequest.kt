package th.ac.pelnevex.mobile.httpmanager.requestmodel

/**
 * Body of a QR poll vote: the scanned poll key and the chosen choice ids.
 */
data class PullVoteRequest(
    var pollKey: String? = null,
    var choiceLists: ArrayList<ChoiceLists> = arrayListOf()
)
