package th.ac.pelnevex.mobile.module.myclassinfo.model

import th.ac.pelnevex.mobile.common.StatusCode

// List item of view type 2.
class TranscriptItemModel : StatusCode(2){
    /**
     * All three values are kept as strings and start null.
     */
    var studentId: String? = null

    var term: String? = null

    var grade: String? = null
}
