package th.ac.pelnevex.mobile.module.calendar.contract

import android.content.Context

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class AuxiliaryContract {
    interface View : MvpView {

    }

    /**
     * The presenter is bound to plain MvpView, not to this contract's View.
     */
    interface Presenter : BasePresenter<MvpView>

    /** The invitee list screen as its presenter knows it: the View and its context. */
    interface View2 : View {
        fun getContext(): Context
    }
}
