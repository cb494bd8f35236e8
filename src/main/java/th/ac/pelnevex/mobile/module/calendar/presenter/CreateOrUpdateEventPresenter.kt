/*
 * Loads everything the create-or-update event screen needs for one event by chaining four calendar
 * API requests with RxJava and handing the results to the activity. The chain runs in a fixed
 * order: event types, then alert types, then the event itself, then invitee status. Each stage is
 * a private Function class that checks its response, parks it in a shared Ref holder and returns
 * the next request. The holders are created per loadEvent call and are read back by the final map
 * and by both subscriber callbacks. Any stage that throws stops the chain and goes to the error
 * callback.
 */
package th.ac.pelnevex.mobile.module.calendar.presenter

import android.annotation.SuppressLint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.AlertTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusResponse
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.contract.BaseView
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

/**
 * Both constructor arguments have the activity type; the code below calls back into the screen
 * only through view.
 */
class CreateOrUpdateEventPresenter(private val activity: CreateOrUpdateEventActivity, val view: CreateOrUpdateEventActivity) : BaseView {
    /**
     * The attach and detach hooks are empty, so the presenter does not track attachment and keeps
     * its view reference for as long as it lives.
     */
    override fun attachView(mvpView: MvpView?) {

    }

    override fun detachView() {

    }

    /**
     * Third stage: receives the event-by-id response and either aborts the chain or requests
     * invitee status. It shares eventIdRef with the error callback and myEventRef with
     * InviteeStatusAttacher.
     */
    private class MyEventFetcher(private val eventIdRef: Ref.IntRef,
                                 private val myEventRef: Ref.ObjectRef<th.ac.pelnevex.mobile.httpmanager.response.GetMyEventResponse?>,
                                 private val token:String, private val universityCode:String, private val branchCode:String,
                                 private val sessionKey:String, private val accountId:String,
                                 private val eventId:Int): Function<Any, Observable<InviteeStatusResponse>> {
        override fun apply(t: Any): Observable<InviteeStatusResponse> {
            // A null response or missing data makes myEventId null, which is not equal to 0, so
            // only an explicit event id of 0 takes the abort branch.
            val myEvent = t as GetMyEventResponse?
            val myEventId = myEvent?.data?.eventId

            if(myEventId == 0) {
                // Keep the id for the error handler and abort the chain
                eventIdRef.element = myEvent!!.data!!.eventId!!
                // A plain Exception is not a ResponseErrorException, so the error callback takes
                // its outer else branch, finds eventIdRef at 0 and calls exitToCalendar.
                throw Exception()
            } else {

                UniversityFormatUtils.getInstance().apply {
                    // This is the same result-code check every stage does: when isUniversityId
                    // accepts the code, the response becomes a ResponseErrorException carrying the
                    // code, description and developer message.
                    if (isUniversityId(myEvent!!.resultCode)) {
                        throw ResponseErrorException(ExceptionResponse(myEvent.resultCode.toString(),
                                myEvent.resultDescription, myEvent.developerMessage))
                    }
                }
                // Stored before the invitee request so that InviteeStatusAttacher can hang the
                // invitee data on this same object later.
                myEventRef.element = myEvent

                if (AppSettings.getInstance().isLoggedIn()) {
                    // eventId here is the value passed to loadEvent, not the id read from the
                    // response; 0 and 1000 are passed to getInviteeStatus as they are.
                    return UniversityHttpManager.getInstance()
                            .calendarApi
                            ?.getInviteeStatus(token, universityCode, branchCode, sessionKey, accountId, eventId, 0, 1000)!!
                } else {
                    // Signed-out users get an empty InviteeStatusResponse, so the chain still
                    // emits one item to the attacher and the subscriber.
                    return Observable.just(InviteeStatusResponse())
                }
            }
        }


    }

    /**
     * Starts loading for eventId. The returned subscription is not kept, so this call cannot
     * cancel it.
     */
    @SuppressLint("CheckResult")
    fun loadEvent(eventId:Int) {

        val sessionKey = AppSettings.getInstance().getAccessToken()
        val token = AppSettings.getInstance().getToken()
        val accountId = AppSettings.getInstance().getUserId()
        val universityCode = "SWU"
        val branchCode = "001"

        // Mutable holders shared by the stage objects and the callbacks. eventIdRef starts at -1,
        // so exitToCalendar is chosen only after MyEventFetcher has written 0 into it.
        var myEventRef = Ref.ObjectRef<th.ac.pelnevex.mobile.httpmanager.response.GetMyEventResponse?>()
        myEventRef.element = null
        var eventTypeRef = Ref.ObjectRef<th.ac.pelnevex.mobile.httpmanager.response.EventTypeResponse?>()
        eventTypeRef.element = null
        var alertTypeRef = Ref.ObjectRef<th.ac.pelnevex.mobile.httpmanager.response.AlertTypeResponse?>()
        alertTypeRef.element = null
        var eventIdRef = Ref.IntRef()
        eventIdRef.element = -1

        // Each flatMap starts the next request only after the previous response passes its check,
        // so the four calls never overlap.
        UniversityHttpManager.getInstance()
                .calendarApi!!
                .getEventType(token, universityCode, branchCode, sessionKey, accountId)
                .flatMap(EventTypeFetcher(eventTypeRef,token, universityCode, branchCode, sessionKey, accountId))
                .flatMap(AlertTypeFetcher(alertTypeRef,token, universityCode, branchCode, sessionKey, accountId,eventId))
                .flatMap(MyEventFetcher(eventIdRef,myEventRef,token, universityCode, branchCode, sessionKey, accountId,eventId))
                .map(InviteeStatusAttacher(myEventRef))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The item arriving here is the GetMyEventResponse emitted by
                    // InviteeStatusAttacher. The type lists come from the holders filled by the
                    // first two stages.
                    val myEvent = it as GetMyEventResponse
                    val eventTypes = eventTypeRef.element
                    val alertTypes = alertTypeRef.element

                    view.run {
                        dismissProgressDialog()
                        this.myEvent = myEvent
                        // If a type response or its data is null, the matching list on the view is
                        // set to null.
                        this.eventTypes = eventTypes?.data?.eventTypes
                        this.alertTypes = alertTypes?.data?.alertTypes
                        createProgressDialog()
                    }

                }, {
                    // A ResponseErrorException for which isResultCode42202 is true goes to the
                    // shared handleError. Every other error either leaves for the calendar, when
                    // the event id was 0, or just closes the progress dialog.
                    val th = it as Throwable
                    th.printStackTrace()
                    if (th is ResponseErrorException) {
                        if (th.isResultCode42202) {
                            UniversityHttpManager.getInstance().run {
                                // view.context must be a UniversityBaseActivity, or this cast
                                // throws inside the error callback.
                                this.handleError(th, view.context as UniversityBaseActivity, true)
                            }
                        } else {
                            if(eventIdRef.element == 0) {
                                view.exitToCalendar()
                            } else {
                                view.dismissProgressDialog()
                            }
                        }
                    } else {
                        if(eventIdRef.element == 0) {
                            view.exitToCalendar()
                        } else {
                            view.dismissProgressDialog()
                        }
                    }
                })
    }



    /**
     * Final map: attaches the invitee response to the held event's data and emits the held event.
     * The only path through MyEventFetcher that does not set myEventRef throws, so the holder is
     * filled whenever this runs.
     */
    private class InviteeStatusAttacher(private val myEventRef: Ref.ObjectRef<GetMyEventResponse?>):Function<Any, GetMyEventResponse> {
        override fun apply(inviteeStatus: Any): GetMyEventResponse {
            val inviteeData = inviteeStatus as InviteeStatusResponse
            myEventRef.element?.run {
                // If the event has no data, the invitee status is dropped and the event is still
                // emitted.
                data?.listInviteeStatus = inviteeData


            }

            return myEventRef.element!!
        }

    }

    /**
     * Second stage: checks the alert-type response, keeps it for the subscriber and picks which
     * event request to make.
     */
    private class AlertTypeFetcher(private val alertTypeRef: Ref.ObjectRef<th.ac.pelnevex.mobile.httpmanager.response.AlertTypeResponse?>,
                                   private val token:String, private val universityCode:String, private val branchCode:String,
                                   private val sessionKey:String, private val accountId:String, private val eventId:Int):Function<Any, Observable<GetMyEventResponse>> {
        override fun apply(t: Any): Observable<GetMyEventResponse> {
            val alertType = t as AlertTypeResponse

            UniversityFormatUtils.getInstance().apply {
                if (isUniversityId(alertType.resultCode)) {
                    throw ResponseErrorException(ExceptionResponse(alertType.resultCode.toString(),
                            alertType.resultDescription,
                            alertType.developerMessage))
                }
            }

            alertTypeRef.element = alertType

            // Signed-in users go through getMyEventById and everyone else through
            // getMyEventByIdVisitors, with identical arguments.
            if (AppSettings.getInstance().isLoggedIn()) {
                return UniversityHttpManager.getInstance()
                        .calendarApi!!
                        .getMyEventById(token, universityCode, branchCode, sessionKey, accountId, eventId)
            } else {
                return UniversityHttpManager.getInstance()
                        .calendarApi!!
                        .getMyEventByIdVisitors(token, universityCode, branchCode, sessionKey, accountId, eventId)
            }
        }


    }

    /**
     * First stage: checks the event-type response, keeps it for the subscriber, then requests
     * alert types.
     */
    private class EventTypeFetcher(private val eventTypeRef: Ref.ObjectRef<th.ac.pelnevex.mobile.httpmanager.response.EventTypeResponse?>,
                                   private val token:String, private val universityCode:String, private val branchCode:String,
                                   private val sessionKey:String, private val accountId:String) : Function<Any, Observable<AlertTypeResponse>> {
        override fun apply(t: Any): Observable<AlertTypeResponse> {
            val eventType = t as EventTypeResponse

            UniversityFormatUtils.getInstance().apply {
                if (isUniversityId(eventType.resultCode)) {
                    throw ResponseErrorException(ExceptionResponse(eventType.resultCode.toString(),
                            eventType.resultDescription,
                            eventType.developerMessage))
                }
            }
            // Stored only after the check passes, so a rejected response never reaches the view.
            eventTypeRef.element = eventType

            return UniversityHttpManager.getInstance()
                    .calendarApi!!
                    .getAlertType(token, universityCode, branchCode,sessionKey,accountId)
        }

    }




}
