package th.ac.pelnevex.mobile.module.about.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

class TermAndPrivacyContracts {
    /**
     * View side of the terms/privacy screen. Both callbacks start by dismissing the progress
     * dialog shown during deconsent.
     */
    interface TermAndPrivacyView : c_2 {
        fun createProgressDialog()
        fun showDeconsentError()
    }

    interface TermAndPrivacyPresenter : a_2<TermAndPrivacyView>
}
