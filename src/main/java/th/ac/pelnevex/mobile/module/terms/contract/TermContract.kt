package th.ac.pelnevex.mobile.module.terms.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

/**
 * Pairs the terms screen view and presenter; neither adds members to its base.
 */
class TermContract {

    interface View2 : MvpView {
    }

    interface Presenter : BasePresenter<View2> {
    }
}
