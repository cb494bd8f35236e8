package th.ac.pelnevex.mobile.module.calendar.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class AuxiliaryContract {
    interface View : MvpView {

    }

    /**
     * The presenter is bound to plain MvpView, not to this contract's View.
     */
    interface Presenter : BasePresenter<MvpView>
}
