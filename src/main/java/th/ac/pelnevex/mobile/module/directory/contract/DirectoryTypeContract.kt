package th.ac.pelnevex.mobile.module.directory.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryResponse
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryType

class DirectoryTypeContract{
    interface DirectoryTypeView : c_2 {
        fun showTypes(type: DirectoryResponse)
    }
    interface DirectoryTypePresenter : a_2<DirectoryTypeView> {
        /**
         * A selection is reported as the DirectoryType itself, not as a list position.
         */
        fun onTypeClick(type: DirectoryType)
    }
}
