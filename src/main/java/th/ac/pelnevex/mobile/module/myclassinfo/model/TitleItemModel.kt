package th.ac.pelnevex.mobile.module.myclassinfo.model

import th.ac.pelnevex.mobile.common.StatusCode

// List item of view type 1.
class TitleItemModel : StatusCode(1){
    /**
     * Null until set. A title row carries no other data.
     */
    var title: String? = null
}
