/*
 * Links the calendar's year level to a presenter that fetches events, and a view that gets the
 * response back together with the month and year it belongs to.
 */
package th.ac.pelnevex.mobile.module.calendar.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.InquiryEventResponse

class InquiryContract {
    interface View : MvpView {
        fun showInquiry(inquiry: InquiryEventResponse, month :Int, year : Int)
        fun showError(e: Throwable)
    }

    interface Presenter : BasePresenter<View> {
        fun loadEvents(month: Int, year: Int)
        /**
         * Takes year before month, the reverse of loadEvents, so callers must keep the order.
         */
        fun loadEventsByYear(year:Int, month: Int)
    }

    /** The view the year presenter talks to: the View itself. */
    interface View2 : View
}
