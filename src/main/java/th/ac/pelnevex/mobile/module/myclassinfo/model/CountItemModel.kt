package th.ac.pelnevex.mobile.module.myclassinfo.model

import th.ac.pelnevex.mobile.common.StatusCode

// List item of view type 4.
class CountItemModel : StatusCode(4){
    /**
     * Null until set, which is distinct from a count of zero.
     */
    var count: Int? = null
}
