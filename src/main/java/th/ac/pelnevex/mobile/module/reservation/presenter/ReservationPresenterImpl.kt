/*
 * Holds the attached reservation view between attachView and detachView. Attaching anything that
 * is not a ReservationView throws ClassCastException from the cast.
 */
package th.ac.pelnevex.mobile.module.reservation.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.reservation.contract.ReservationContracts

class ReservationPresenterImpl : ReservationContracts.ReservationPresenter {
    private var view : ReservationContracts.ReservationView? = null

    override fun detachView() {
        this.view = null
    }

    override fun attachView(mvpView: MvpView) {
        this.view = mvpView as ReservationContracts.ReservationView?
    }
}
