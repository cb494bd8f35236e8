/*
 * MVP contract for the terms and privacy screen: the view supplies a Context and shows the
 * deconsent request's success or error.
 */
package th.ac.pelnevex.mobile.module.about.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class TermAndPrivacyContracts {
    interface TermAndPrivacyView : MvpView {
        fun getContext(): Context
        fun showSuccess()
        fun showError()
    }

    interface TermAndPrivacyPresenter : BasePresenter<TermAndPrivacyView>
}
