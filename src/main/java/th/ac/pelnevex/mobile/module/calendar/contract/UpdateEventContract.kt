package th.ac.pelnevex.mobile.module.calendar.contract

import android.content.Context

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.requestmodel.InviteesRequest
import th.ac.pelnevex.mobile.httpmanager.response.GetInviteeStatusTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatus
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity

class UpdateEventContract {
    /**
     * Each field has its own error call, so the view can flag the exact input that failed.
     */
    interface View : MvpView {
        fun showLoading()
        fun showSaveSuccess()
        fun showTitleError()
        fun showDateError()
        fun showLocationError()
        fun showInviteeError()
        fun showAlertError()
        fun showTypeError()
        fun dismissDialog()
        fun showStatusType(statusType: GetInviteeStatusTypeResponse)
    }
    interface Presenter : BasePresenter<View> {
        /**
         * alertId is nullable here, unlike in createEvent, and isAlertNotify is passed separately
         * from it.
         */
        fun updateEvent(
                title: String,
                eventTypeId: Int,
                location: String,
                desc: String,
                alertId: Int?,
                dateTime: String,
                lat: Double,
                lon: Double,
                inviteesRequest: ArrayList<InviteesRequest>,
                eventId: Int,
                isAlertNotify: Boolean
        )
        fun initialize()
        /**
         * Takes the concrete activity, which ties the presenter to CreateOrUpdateEventActivity
         * rather than only to View.
         */
        fun attachActivity(activity: CreateOrUpdateEventActivity)
        fun setInvitees(eventId: Int, invitees: ArrayList<InviteeStatus>)
        fun loadEvent(eventId: Int)

        /** Imports the device's contacts and asks which of their e-mails are university accounts. */
        fun searchInviteeByEmail(activity: CreateOrUpdateEventActivity)

        /** Loads the answer types of the invitee list (reported by View.showStatusType). */
        fun release()
    }

    /** The owner's event form as its presenter calls it: the View and its context. */
    interface View2 : View {
        fun getContext(): Context
    }
}
