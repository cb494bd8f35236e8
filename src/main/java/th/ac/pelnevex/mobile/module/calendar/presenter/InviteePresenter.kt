/*
 * Presenter for an invitee screen of a calendar feature: it loads device contacts and searches the
 * calendar API by their emails, creates events with invitee lists, and pairs a locally built
 * invitee list with status types fetched from the server. Each request reads the access token,
 * user key and session id from AppSettings and calls calendarApi with the fixed arguments "SWU"
 * and "001". Each response is observed on the Android main thread. The view is set by attachView
 * and cleared by detachView, and callbacks reach it only through null-safe calls, so a result that
 * arrives after detach does not touch any screen.
 */
package th.ac.pelnevex.mobile.module.calendar.presenter

import android.annotation.SuppressLint
import android.content.Context
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.regex.Pattern
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.requestmodel.Invitee
import th.ac.pelnevex.mobile.httpmanager.requestmodel.InviteesRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.UpdateEventRequest
import th.ac.pelnevex.mobile.httpmanager.response.CreateEventResponse
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatus
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusResponse
import th.ac.pelnevex.mobile.httpmanager.response.inviteeEmail
import th.ac.pelnevex.mobile.module.calendar.contract.InviteesContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.realm.KUContactRealmModel
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.buildLocalEmail
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class InviteePresenter: InviteesContract.Presenter {
    /**
     * Nullable so that callbacks arriving after detachView do nothing. Every view call below goes
     * through ?. or let.
     */
    var view: InviteesContract.View2? = null

    override fun detachView() {
        this.view = null
    }

    @SuppressLint("CheckResult")
    override fun initialize(context: Context) {
        // The device contacts are imported into Realm first, so the universityContacts read on the
        // next lines already includes them.
        UniversityRealmUtils.getInstance().importDeviceContacts(context)

        System.out.println("getListContact :"+UniversityRealmUtils.getInstance().universityContacts)

        val listContact = UniversityRealmUtils.getInstance().universityContacts

        // Keep only contacts whose email address is present and well-formed
        val validateList = arrayListOf<KUContactRealmModel>()
        var emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
        listContact.forEach {
            if(it.email.isNotBlank() && Pattern.compile(emailPattern).matcher(it.email).matches()){
                validateList.add(it)
            }
        }

        // Only the filtered contacts are passed to buildLocalEmail, so addresses that fail the
        // pattern never reach the search request.
        val localEmail = AppSettings.getInstance().buildLocalEmail(validateList)


        val kuTicket = AppSettings.getInstance().getAccessToken()
        val userKey = AppSettings.getInstance().getUserKey()
        val sessionId = AppSettings.getInstance().sessionId

        val apiCalendar = UniversityHttpManager.getInstance().calendarApi!!
        apiCalendar.searchInviteebyEmail(userKey, "SWU", "001", kuTicket, sessionId, localEmail)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ inviteeEmail: inviteeEmail ->
                    if (UniversityFormatUtils.getInstance().isUniversityId(inviteeEmail.resultCode)) {
                        // An exception thrown inside the success consumer is passed by RxJava to
                        // the error consumer below. That makes server-side failure codes share the
                        // same handling path as network errors.
                        throw ResponseErrorException(
                                ExceptionResponse(inviteeEmail.resultCode.toString(), inviteeEmail.resultDescription, inviteeEmail.developerMessage))
                    } else {
                        // The search result is saved before the view is checked, so it is stored
                        // even if the view has already been detached.
                        UniversityRealmUtils.getInstance().saveInvitee(inviteeEmail)
                        this.view?.let {
                            UniversityRealmUtils.getInstance().universityContacts
                            it.dismissProgress()
                        }
                    }
                }, {
                    it.printStackTrace()
                    // Errors flagged by the exception go to the shared handler, others to the view
                    if (it is ResponseErrorException && it.isResultCode42202) {
                        this.view?.let { v -> UniversityHttpManager.getInstance().handleError(it, v.context as UniversityBaseActivity, true) }
                    } else {
                        this.view?.showValidationError()
                    }
                })
    }

    @SuppressLint("CheckResult")
    override fun createEvent(eventName: String, eventTypeId: Int, startDate: String,
                             endDate: String, alertEventId: Int, locationName: String,
                             latitude: Double, longitude: Double, listInvitees: ArrayList<InviteesRequest>) {

        val kuTicket = AppSettings.getInstance().getAccessToken()
        val userKey = AppSettings.getInstance().getUserKey()
        val sessionId = AppSettings.getInstance().sessionId


        // The request is filled field by field from the arguments. Note that alertEventId is
        // stored in alertTypeValue.
        val updateEventRequest = UpdateEventRequest()

        updateEventRequest.eventName = eventName
        updateEventRequest.eventTypeId = eventTypeId
        updateEventRequest.startDate = startDate
        updateEventRequest.endDate = endDate
        updateEventRequest.alertTypeValue = alertEventId
        updateEventRequest.locationName = locationName
        updateEventRequest.latitude = latitude
        updateEventRequest.longitude = longitude

        // Only userId and email are copied from each InviteesRequest. An empty list leaves the
        // request's invitees collection unchanged.
        if (listInvitees.size != 0) {
            for (i in listInvitees.indices) {
                val invites = Invitee()
                invites.userId = listInvitees[i].userId
                invites.email = listInvitees[i].email
                updateEventRequest.invitees.add(invites)
            }
        }

        val apiCreateEvent = UniversityHttpManager.getInstance().calendarApi!!
        apiCreateEvent.createEventType(userKey, "SWU", "001", kuTicket, sessionId, updateEventRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ createEventResponse: CreateEventResponse ->
                    if (UniversityFormatUtils.getInstance().isUniversityId(createEventResponse.resultCode!!.toInt())) {
                        throw ResponseErrorException(
                                ExceptionResponse(createEventResponse.resultCode.toString(), createEventResponse.resultDescription!!, createEventResponse.developerMessage!!))
                    } else {
                        // Only code 20000 delivers the response to the view. Any other code that
                        // isUniversityId does not reject calls showLoading instead.
                        if (createEventResponse.resultCode?.toInt() == 20000){
                            this.view?.showCreateResult(createEventResponse)
                        }else{
                            this.view?.showLoading()
                        }

                    }
                }, {
                    it.printStackTrace()
                    if (it is ResponseErrorException && it.isResultCode42202) {
                        this.view?.let { v -> UniversityHttpManager.getInstance().handleError(it, v.context as UniversityBaseActivity, true) }
                    } else {
                        // Errors without the 42202 flag also end with showLoading rather than a
                        // separate error display.
                        this.view?.showLoading()
                    }
                })
    }


    override fun attachView(mvpView: MvpView?) {
        // This is an unchecked cast: null is kept as null, and a view that does not implement
        // View2 throws ClassCastException.
        view = mvpView as InviteesContract.View2?
    }

    override fun updateInvitees(listInvitees: ArrayList<InviteesRequest>) {
        // The status list is built locally from the request list, one InviteeStatus per entry in
        // the same order. The name is passed twice and two fields are set to empty strings.
        val inviteeStatusView = InviteeStatusResponse()
        for (i in listInvitees.indices) {
            val inviteeStatus = InviteeStatus(listInvitees[i].userId,
                    listInvitees[i].url, listInvitees[i].name,
                    listInvitees[i].name, "", "",
                    listInvitees[i].email, listInvitees[i].statusInvitee)
            inviteeStatusView.data.invitees.add(inviteeStatus)
        }
        // This method reads getToken, whereas initialize and createEvent read getAccessToken.
        val kuTicket = AppSettings.getInstance().getToken()
        val userKey = AppSettings.getInstance().getUserKey()
        val sessionId = AppSettings.getInstance().sessionId
        val api = UniversityHttpManager.getInstance().calendarApi!!
        // Only the status types are fetched, and the invitee list is not sent. The view receives
        // both the local list and the server response together.
        api.getInviteeStatusType(userKey, "SWU", "001", kuTicket, sessionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ inviteeStatusTypeResponse ->
                    if (UniversityFormatUtils.getInstance().isUniversityId(inviteeStatusTypeResponse.resultCode)) {
                        throw ResponseErrorException(
                                ExceptionResponse(inviteeStatusTypeResponse.resultCode.toString(), inviteeStatusTypeResponse.resultDescription, inviteeStatusTypeResponse.developerMessage))
                    } else {
                        this.view?.showInviteeStatus(inviteeStatusView, inviteeStatusTypeResponse)
                    }
                }, {
                    it.printStackTrace()
                    if (it is ResponseErrorException && it.isResultCode42202) {
                        this.view?.let { v -> UniversityHttpManager.getInstance().handleError(it, v.context as UniversityBaseActivity, true) }
                    } else {
                        // Errors without the 42202 flag call showSaveSuccess on the view.
                        this.view?.showSaveSuccess()
                    }
                })
    }

}
