/*
 * Holds the alert screen's view between attach and detach. The cast in attachView throws
 * ClassCastException unless the attached view implements CalendarAlertContract.View2.
 */
package th.ac.pelnevex.mobile.module.calendar.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.calendar.contract.CalendarAlertContract

class CalendarAlertPresenter : CalendarAlertContract.Presenter {
    private var view: CalendarAlertContract.View2? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(mvpView: MvpView) {
        this.view = mvpView as CalendarAlertContract.View2
    }
}
