/*
 * Empty MVP contract that pairs the reservation view with a BasePresenter over it.
 */
package th.ac.pelnevex.mobile.module.reservation.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class ReservationContracts {
    interface ReservationView : MvpView

    interface ReservationPresenter : BasePresenter<ReservationView>
}
