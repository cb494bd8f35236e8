package th.ac.pelnevex.mobile.module.calendar.contract

import app.base.mvp.core.contract.MvpView

/**
 * The read-only event screen (PublicCalendarInviteFragment): a view with nothing to be told and a
 * presenter that only holds it, usable where a [PlaceholderContract.Presenter] is expected.
 */
class CalendarAlertContract {
    interface View2 : MvpView

    interface Presenter : PlaceholderContract.Presenter
}
