package th.ac.pelnevex.mobile.module.terms.contract

import lib.core.arch.mvp.base.BasePresenter
import lib.core.arch.mvp.base.MvpView

/**
 * Pairs the terms screen view and presenter; neither adds members to its base.
 */
class TermContract {

    interface View2 : MvpView {
    }

    interface Presenter : BasePresenter {
    }
}
