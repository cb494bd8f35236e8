package th.ac.pelnevex.mobile.module.terms.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

/**
 * Pairs the terms screen view and presenter; the presenter adds no members to its base.
 */
class TermContract {

    interface View2 : MvpView {
        fun getContext(): Context
    }

    interface Presenter : BasePresenter<View2> {
    }
}
