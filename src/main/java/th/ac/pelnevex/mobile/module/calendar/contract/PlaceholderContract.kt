/*
 * Pairs a view inheriting all of CalendarAlertContract.View2 with a presenter adding nothing to
 * BasePresenter.
 */
package th.ac.pelnevex.mobile.module.calendar.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class PlaceholderContract {
    interface View : CalendarAlertContract.View2 {

    }

    interface Presenter : BasePresenter<View> {
    }
}
