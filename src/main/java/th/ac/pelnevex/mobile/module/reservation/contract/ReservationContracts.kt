package th.ac.pelnevex.mobile.module.reservation.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

/**
 * Groups the view and presenter interfaces of the reservation screen.
 */
class ReservationContracts {
    interface ReservationView : c_2

    interface ReservationPresenter : a_2<ReservationView>
}
