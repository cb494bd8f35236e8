package th.ac.pelnevex.mobile.module.reservation.presenter

import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.module.reservation.contract.ReservationContracts

class ReservationPresenterImpl : ReservationContracts.ReservationPresenter {
    /**
     * Null while no view is attached. The no-argument a() clears it so a destroyed view is not
     * kept.
     */
    private var view : ReservationContracts.ReservationView? = null

    override fun a() {
        this.view = null
    }

    override fun a(mvpView: c_2) {
        this.view = mvpView as ReservationContracts.ReservationView?
    }
}
