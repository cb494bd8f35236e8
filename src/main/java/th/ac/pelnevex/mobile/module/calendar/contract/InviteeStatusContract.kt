/*
 * Defines the invitee-status screen: the presenter loads or updates an event's invitee statuses by
 * event id and answers through the view's progress, status and error calls. It also offers
 * formatters that turn an owner, an alert type or a list of statuses into display text.
 */
package th.ac.pelnevex.mobile.module.calendar.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.GetInviteeStatusTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventAlertType
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventOwner
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatus
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusResponse

class InviteeStatusContract {

    interface View : MvpView {

        /**
         * Gets the statuses together with the response listing status types, both in one call.
         */
        fun showInviteeStatus(
                inviteeStatusResponse: InviteeStatusResponse,
                inviteeStatusType: GetInviteeStatusTypeResponse
        )

        fun showProgress()

        fun hideProgress()

        fun showError(message: String)
    }

    interface Presenter : BasePresenter<View> {

        /**
         * The new status and the remark are both passed as plain strings, keyed by the event id.
         */
        fun updateInviteeStatus(
                eventId: Int,
                status: String,
                remark: String
        )

        fun loadInviteeStatus(eventId: Int)

        /**
         * May return null, as may formatAlertType; formatInviteeStatuses always returns a String.
         */
        fun formatOwner(owner: GetMyEventOwner): String?

        fun formatAlertType(
                alertType: GetMyEventAlertType
        ): String?

        fun formatInviteeStatuses(
                inviteeStatuses: ArrayList<InviteeStatus>
        ): String
    }
}
