package th.ac.pelnevex.mobile.module.calendar.presenter

import android.annotation.SuppressLint
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.requestmodel.DeleteInviteeMyEventRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.Invitee
import th.ac.pelnevex.mobile.httpmanager.requestmodel.InviteesRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.UpdateEventRequest
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetInviteeStatusTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatus
import th.ac.pelnevex.mobile.httpmanager.response.UpdateEventResponse
import th.ac.pelnevex.mobile.httpmanager.response.inviteeEmail
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.contract.UpdateEventContract
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.buildLocalEmail
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import app.base.mvp.core.contract.MvpView

/**
 * Each call reads the token, device id and language fresh, sends the fixed "SWU" and "001" values,
 * and handles results on the main thread. While no view is attached, success and non-42202 error
 * callbacks do nothing.
 */
class EventPresenter: UpdateEventContract.Presenter {

    private var view: UpdateEventContract.View2? = null

    /**
     * The Disposable returned by subscribe is not kept, so the request runs to completion
     * regardless of the view.
     */
    @SuppressLint("CheckResult")
    override fun searchInviteeByEmail(activity: CreateOrUpdateEventActivity) {
        // Device contacts are imported first so the email list built next includes them.
        UniversityRealmUtils.getInstance().importDeviceContacts(activity)
        val email = AppSettings.getInstance().buildLocalEmail(UniversityRealmUtils.getInstance().getUniversityContacts())
        val authorization = AppSettings.getInstance().getToken()
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val acceptLanguage = AppSettings.getInstance().getLanguage()
        val calendarApi = UniversityHttpManager.getInstance().calendarApi

        calendarApi!!.searchInviteebyEmail(deviceId,"SWU", "001", authorization, acceptLanguage, email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val result = it as inviteeEmail
                    if(UniversityFormatUtils.getInstance().isUniversityId(result.resultCode)) {
                        // Throwing inside the success consumer routes this through RxJava's error
                        // consumer, so university-id result codes reach the 42202 check below.
                        throw ResponseErrorException(ExceptionResponse(result.resultCode.toString(),result.resultDescription,result.developerMessage))
                    } else {

                        UniversityRealmUtils.getInstance().saveInvitee(result)
                        // contacts are only read again while a view is attached
                        view?.let { attachedView ->
                            UniversityRealmUtils.getInstance().getUniversityContacts()
                            attachedView.showLocationError()
                        }
                    }
                }, Consumer {
                    it.printStackTrace()
                    if(it is ResponseErrorException) {
                        if(it.isResultCode42202) {
                            // Code 42202 goes to the shared handler with the view's context; other
                            // response errors show the invitee error.
                            (view?.getContext() as? UniversityBaseActivity)?.let { baseActivity ->
                                UniversityHttpManager.getInstance().handleError(it,baseActivity,true)
                            }
                        } else {
                            view?.showInviteeError()
                        }
                    } else {
                        view?.showInviteeError()
                    }
                })
    }

    override fun setInvitees(eventId: Int, invitees: ArrayList<InviteeStatus>) {

        val authorization = AppSettings.getInstance().getAccessToken()
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val acceptLanguage = AppSettings.getInstance().getLanguage()
        val calendarApi = UniversityHttpManager.getInstance().calendarApi
        val userId = DeleteInviteeMyEventRequest()
        for(i in 0 until invitees.size){
            // The `!!` throws before any request is sent if an invitee has no userId; every
            // invitee's userId is sent in the delete body.
            userId.userId.add(invitees[i].userId!!)
        }

        calendarApi!!.deleteMyEventInvitee(deviceId,"SWU", "001", authorization, acceptLanguage, eventId,userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    println("deleteMyEventInvitee :" + it)
                    // A body without data.success throws, which also ends in the error consumer
                    // and shows the type error.
                    if (it.get("data").asJsonObject.get("success").asBoolean) {
                        view?.showAlertError()
                    } else {
                        view?.showTypeError()
                    }
                }, Consumer{
                    view?.showTypeError()
                })
    }

    @SuppressLint("CheckResult")
    override fun loadEvent(eventId:Int){
        val authorization = AppSettings.getInstance().getAccessToken()
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val acceptLanguage = AppSettings.getInstance().getLanguage()
        val calendarApi = UniversityHttpManager.getInstance().calendarApi

        calendarApi!!.deleteEvent(deviceId,"SWU", "001", authorization, acceptLanguage,eventId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {

                    val result = it as JsonObject
                    if(UniversityFormatUtils.getInstance().isUniversityId(result["resultCode"].asInt)) {
                        // A response without resultCode, resultDescription or developerMessage
                        // also throws here and lands in the error consumer, which shows the date
                        // error.
                        throw ResponseErrorException(ExceptionResponse(result["resultCode"].asInt.toString(),result["resultDescription"].asString,result["developerMessage"].asString))
                    } else {
                        // Among codes that are not university ids, only 20000 shows the title
                        // error; every other code shows the date error.
                        if( result["resultCode"].asInt == 20000) {
                            view?.showTitleError()
                        } else {
                            view?.showDateError()
                        }
                    }
                }, Consumer {
                    if(it is ResponseErrorException) {
                        if(it.isResultCode42202) {
                            if (view?.getContext() is UniversityBaseActivity)
                                UniversityHttpManager.getInstance().handleError(it,view?.getContext() as UniversityBaseActivity,true)
                        } else {
                            view?.showDateError()
                        }
                    } else {
                        view?.showDateError()
                    }
                })
    }

    override fun release() {

        val authorization = AppSettings.getInstance().getToken()
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val acceptLanguage = AppSettings.getInstance().getLanguage()
        val calendarApi = UniversityHttpManager.getInstance().calendarApi

        calendarApi!!.getInviteeStatusType(deviceId,"SWU", "001", authorization, acceptLanguage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The cast throws if the API emits another type, and that ends in the error
                    // consumer too.
                    val result = it as GetInviteeStatusTypeResponse
                    if(UniversityFormatUtils.getInstance().isUniversityId(result.resultCode)) {
                        throw ResponseErrorException(ExceptionResponse(result.resultCode.toString(),result.resultDescription,result.developerMessage))
                    } else {
                        view?.showStatusType(result)
                    }
                }, Consumer {
                    it.printStackTrace()
                    if(it is ResponseErrorException) {
                        if(it.isResultCode42202) {
                            // Code 42202 goes to the shared handler; any other failure still calls
                            // showSaveSuccess.
                            if (view?.getContext() is UniversityBaseActivity)
                                UniversityHttpManager.getInstance().handleError(it,view?.getContext() as UniversityBaseActivity,true)
                        } else {
                            view?.showSaveSuccess()
                        }
                    } else {
                        view?.showSaveSuccess()
                    }
                })
    }

    @SuppressLint("CheckResult")
    override fun updateEvent(eventName: String, eventTypeId: Int, startDate: String, endDate: String, alertTypeValue: Int?, locationName: String, latitude: Double, longitude: Double, invitees: ArrayList<InviteesRequest>, eventId: Int, sentNotiFlag: Boolean) {

        println("ArrayList<InviteesRequest> : "+ invitees)

        val authorization = AppSettings.getInstance().getAccessToken()
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val acceptLanguage = AppSettings.getInstance().getLanguage()
        val calendarApi = UniversityHttpManager.getInstance().calendarApi
        val updateEventRequest = UpdateEventRequest()
        updateEventRequest.eventName = eventName
        updateEventRequest.eventTypeId = eventTypeId
        updateEventRequest.startDate = startDate
        updateEventRequest.endDate  = endDate
        // The `!!` throws before the request is built further if alertTypeValue is null.
        updateEventRequest.alertTypeValue = alertTypeValue!!
        updateEventRequest.locationName = locationName
        updateEventRequest.latitude = latitude
        updateEventRequest.longitude = longitude
        // With an empty list the request's invitees stay as created; only userId and email are
        // copied from each entry.
        if(invitees.size != 0) {
            for (i in 0 until invitees.size) {
                val invitee = Invitee()
                invitee.userId = invitees[i].userId
                invitee.email = invitees[i].email
                updateEventRequest.invitees.add(invitee)
            }
        }
        updateEventRequest.sentNotiFlag = sentNotiFlag

        calendarApi!!.updateEvent(deviceId,"SWU", "001", authorization, acceptLanguage,eventId,updateEventRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val result = it as UpdateEventResponse
                    if(UniversityFormatUtils.getInstance().isUniversityId(result.resultCode)) {
                        throw ResponseErrorException(ExceptionResponse(result.resultCode.toString(),result.resultDescription,result.developerMessage))
                    } else {
                        // A result code that is not a university id counts as success and calls
                        // showLoading.
                        view?.showLoading()
                    }
                }, Consumer {
                    if(it is ResponseErrorException) {
                        if(it.isResultCode42202) {
                            if (view?.getContext() is UniversityBaseActivity)
                                UniversityHttpManager.getInstance().handleError(it,view?.getContext() as UniversityBaseActivity,true)
                        } else {
                            // Errors other than 42202 only dismiss the dialog.
                            view?.dismissDialog()
                        }
                    } else {
                        view?.dismissDialog()
                    }
                })
    }

    override fun detachView() {
        // Clearing the reference makes later callbacks skip their view calls.
        view = null
    }

    override fun attachView(view: MvpView) {
        // The cast throws ClassCastException unless the attached view implements
        // UpdateEventContract.View2.
        this.view = view as UpdateEventContract.View2
    }

    /** Nothing to prepare: every call reads its settings when it runs. */
    override fun initialize() {
    }

    /** The form's activity reaches the presenter through the view; nothing is kept here. */
    override fun attachActivity(activity: CreateOrUpdateEventActivity) {
    }
}
