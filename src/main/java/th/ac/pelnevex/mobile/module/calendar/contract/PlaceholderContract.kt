package th.ac.pelnevex.mobile.module.calendar.contract

import app.mvp.base.core.contract.BasePresenter
import app.mvp.base.core.contract.MvpView

/**
 * An empty view and presenter pair that lets a screen use the MVP base types.
 */
class PlaceholderContract {
    interface View : MvpView {

    }

    interface Presenter : BasePresenter<View> {
    }
}
