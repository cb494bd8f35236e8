/*
 * Defines the create-event form: the presenter takes a Context in initialize, creates an event
 * from its fields and invitee requests, or updates invitees alone. The view answers with a
 * validation error, loading and dismissal of progress, the create result, invitee statuses, or
 * save success.
 */
package th.ac.pelnevex.mobile.module.calendar.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import android.content.Context
import th.ac.pelnevex.mobile.httpmanager.requestmodel.InviteesRequest
import th.ac.pelnevex.mobile.httpmanager.response.CreateEventResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetInviteeStatusTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusResponse

class InviteesContract {

    interface View : MvpView {
        fun showValidationError()
        fun showLoading()
        fun showCreateResult(createEventResponse: CreateEventResponse)
        fun showInviteeStatus(inviteeStatus: InviteeStatusResponse, inviteeStatusType: GetInviteeStatusTypeResponse)
        fun dismissProgress()
        fun showSaveSuccess()
    }

    interface Presenter : BasePresenter<View> {
        fun initialize(context: Context)
        /**
         * Latitude and longitude come as two separate Doubles, while date and time travel together
         * in the single dateTime string.
         */
        fun createEvent(
                title: String,
                eventTypeId: Int,
                location: String,
                desc: String,
                alertId: Int,
                dateTime: String,
                lat: Double,
                lon: Double,
                invitees: ArrayList<InviteesRequest>)
        /**
         * Takes only the invitee list, with no event id, unlike UpdateEventContract.setInvitees.
         */
        fun updateInvitees(invitees: ArrayList<InviteesRequest>)
    }

    /** The create-event form as its presenter and screen call it: the View, and its set-up. */
    interface View2 : View {
        fun initView()
    }
}
