/*
 * Holds a calendar event row whose click opens CreateOrUpdateEventActivity through
 * fragment.startActivityForResult with request code 3. For a logged-in user, EventDetailConsumer
 * chains three calendar API calls. AlertTypeFunction stores the alert-type reply on the holder and
 * fetches the event by id. InviteeStatusFunction parks the event in a shared Ref.ObjectRef and
 * fetches invitee statuses, and MergeEventFunction attaches those statuses to the parked event.
 * Each step throws ResponseErrorException when isUniversityId holds for the reply's result code.
 * Without login, the event is rebuilt from the row's data and no request is made.
 */
package th.ac.pelnevex.mobile.module.calendar.viewholder

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import io.b.d.e_2
import io.b.d.f_2
import kotlin.jvm.internal.Ref
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.AlertTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.CalendatData
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventAlertType
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventEventType
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusResponse
import th.ac.pelnevex.mobile.module.calendar.activity.CreateOrUpdateEventActivity
import th.ac.pelnevex.mobile.module.calendar.activity.KuCalendarActivity
import th.ac.pelnevex.mobile.module.calendar.fragment.CalendarFragment
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import io.b.*

class EventListViewHolder(itemView: View,
                          val activityMain: KuCalendarActivity,
                          val eventTypes: ArrayList<EventTypeDes>?) : RecyclerView.ViewHolder(itemView) {

    // Set by AlertTypeFunction during the logged-in chain and later sent as the alertType extra.
    // It stays null until an alert-type reply passes the check.
    var alertType: AlertTypeResponse? = null

    class NoOpActionListener : AppDialogFragment.OnErrorOkListener{
        override fun onOk() {

        }
    }

    // Takes the clicked row's data and position plus the fragment that receives the result. The
    // holder supplies the activity for dialogs and the eventTypes list.
    class EventDetailConsumer(val holder: EventListViewHolder,
                              val data: CalendatData,
                              val position: Int,
                              val fragment: CalendarFragment) : e_2<Any> {

        override fun accept(t: Any) {
            // The login flag picks the path: a logged-in user gets the full event with invitees
            // from the server, and otherwise only the row's own fields are used, with no request.
            if (AppSettings.getInstance().isLoggedIn) {
                holder.activityMain.showProgressDialog()
                val id = data.i.eventId
                // The !! throws if ApplicationContextor has no context, so the context must be set
                // before a click.
                val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
                val token = AppSettings.getInstance().accessToken
                val facultyCode = "SWU"
                val branchCode = "001"
                // Both token and accessToken are read from AppSettings and passed to every call in
                // the chain, together with the fixed facultyCode and branchCode.
                val accessToken = AppSettings.getInstance().getAccessToken()
                // shared between the invitee step and the merge step
                val eventResponseRef = Ref.ObjectRef<Any?>()
                eventResponseRef.element = null
                // The progress dialog shown above is dismissed in both the success and the error
                // handler, so any end of the chain closes it.
                UniversityHttpManager.getInstance().calendarApi!!
                        .getAlertType(deviceId, facultyCode, branchCode, accessToken, token)
                        .a(io.b.a.b.a_2.a())
                        .a(AlertTypeFunction(holder,
                                deviceId, facultyCode, branchCode, accessToken, token, id), Int.MAX_VALUE)
                        .a(InviteeStatusFunction(
                                eventResponseRef,
                                deviceId, facultyCode, branchCode, accessToken, token, id), Int.MAX_VALUE)
                        .b(MergeEventFunction(
                                eventResponseRef
                        ))
                        .a(io.b.a.b.a_2.a())
                        .a(e_2<Any> { result ->
                            val response = result as GetMyEventResponse
                            holder.activityMain.dismissProgressDialog()
                            // If eventTypes is null, the dialog is still dismissed but no screen
                            // opens.
                            holder.eventTypes?.let {
                                val intent = Intent(holder.activityMain, CreateOrUpdateEventActivity::class.java)
                                // dataEvent carries the event with listInviteeStatus already
                                // filled by MergeEventFunction. desEvent and eventType come from
                                // the clicked row, and eventList is the holder's eventTypes.
                                intent.putExtra("dataEvent", response)
                                intent.putExtra("isCreateEvent", false)
                                intent.putExtra("position", position)
                                intent.putExtra("desEvent", data.i)
                                intent.putExtra("eventType", data.dataEventType)
                                intent.putExtra("alertType", holder.alertType)
                                intent.putExtra("eventList", it)
                                // Request code 3 is what the fragment receives in onActivityResult
                                // for this edit screen.
                                fragment.startActivityForResult(intent, 3, null)
                            }
                        }, e_2<Throwable> { t ->
                            t.printStackTrace()
                            holder.activityMain.dismissProgressDialog()
                            // A ResponseErrorException with resultCode42202 set goes to
                            // UniversityHttpManager.handleError with this activity. Every other
                            // failure, including a failed cast or !! inside the chain, shows the
                            // location error dialog.
                            if (t is ResponseErrorException) {
                                if (t.resultCode42202) {
                                    UniversityHttpManager.getInstance().handleError(t, holder.activityMain as UniversityBaseActivity, true)
                                } else {
                                    showLocationError(holder)
                                }
                            } else {
                                showLocationError(holder)
                            }
                        })
            } else {
                // The guest path builds a GetMyEventResponse by hand from name, type, location,
                // dates and alert type. No isCreateEvent, alertType, desEvent or eventList extras
                // are sent.
                holder.eventTypes?.let {
                    val intent = Intent(holder.activityMain, CreateOrUpdateEventActivity::class.java)
                    intent.putExtra("position", position)
                    val eventResponse = GetMyEventResponse()
                    val eventType = GetMyEventEventType()
                    // Missing event-type fields fall back to id 0 and empty names.
                    eventType.id = data.i.eventType.id ?: 0
                    eventType.nameTh = data.i.eventType.nameTh ?: ""
                    eventType.nameEn = data.i.eventType.nameEn ?: ""
                    val alertType = GetMyEventAlertType()
                    // alertTypes may be null on the row; in that case value becomes -1 and both
                    // names are empty.
                    alertType.value = data.i.alertTypes?.value ?: -1
                    alertType.nameTh = data.i.alertTypes?.nameTh ?: ""
                    alertType.nameEn = data.i.alertTypes?.nameEn ?: ""
                    eventResponse.data!!.eventName = data.i.eventName
                    eventResponse.data!!.eventType = eventType
                    eventResponse.data!!.locationName = data.i.locationName
                    eventResponse.data!!.startDate = data.i.startDate
                    eventResponse.data!!.endDate = data.i.endDate
                    eventResponse.data!!.alertType = alertType
                    intent.putExtra("dataEvent", eventResponse)
                    fragment.startActivityForResult(intent, 3, null)
                }
            }

        }
    }

    companion object {
        @JvmStatic
        fun showLocationError(holder: EventListViewHolder) {
            val title = holder.activityMain.getString(R.string.create_event_dialog_error_location_title)
            val message = holder.activityMain.getString(R.string.messenge_error_public_qr)
            NoOpActionListener()
            holder.activityMain.showInfoDialog(title, message)
        }
    }

    class AlertTypeFunction(
            private val eventListViewHolder: EventListViewHolder,
            private val deviceId: String,
            private val facultyCode: String,
            private val branchCode: String,
            private val accessToken: String,
            private val token: String,
            private val eventId: Int) : f_2<Any, io.b.f_2<GetMyEventResponse>> {
        override fun apply(respon: Any): io.reactivex.Observable<GetMyEventResponse> {
            val response = respon as AlertTypeResponse
            val universityFormatUtils = UniversityFormatUtils.getInstance()
            // When isUniversityId holds for the result code, the reply becomes a
            // ResponseErrorException and the event is never fetched.
            if (universityFormatUtils.isUniversityId(response.resultCode)) {
                throw ResponseErrorException(ExceptionResponse(response.resultCode.toString(), response.resultDescription, response.developerMessage))
            }

            // Stored before the event request so that the success handler can put it in the
            // intent.
            eventListViewHolder.alertType = response
            return UniversityHttpManager.getInstance().calendarApi!!
                    .getMyEventById(deviceId, facultyCode, branchCode, accessToken, token, eventId)
        }

    }

    // Second step of the chain: it checks the event reply the same way, keeps it for
    // MergeEventFunction, then asks for the invitee statuses of the same eventId.
    class InviteeStatusFunction(private val eventResponseRef: Ref.ObjectRef<Any?>,
                                private val deviceId: String,
                                private val facultyCode: String,
                                private val branchCode: String,
                                private val accessToken: String,
                                private val token: String,
                                private val eventId: Int) : f_2<Any, io.b.f_2<InviteeStatusResponse>> {
        override fun apply(respon: Any): io.reactivex.Observable<InviteeStatusResponse> {
            val response = respon as GetMyEventResponse
            val universityFormatUtils = UniversityFormatUtils.getInstance()
            if (universityFormatUtils.isUniversityId(response.resultCode)) {
                throw ResponseErrorException(ExceptionResponse(response.resultCode.toString() ,response.resultDescription,response.developerMessage))
            }
            // Must be set here because the next reply carries only invitee statuses;
            // MergeEventFunction reads the event back from this ref.
            eventResponseRef.element = response
            return UniversityHttpManager.getInstance().calendarApi
                    ?.getInviteeStatus(deviceId, facultyCode,
                            branchCode, accessToken, token, eventId, 0, 1000)!!

        }

    }

    // Last step of the chain: it maps the invitee reply onto the stored event instead of issuing
    // another request.
    class MergeEventFunction(private val eventResponseRef: Ref.ObjectRef<Any?>) : f_2<Any, Any> {
        override fun apply(respon: Any): Any {
            val response = respon as InviteeStatusResponse
            val universityFormatUtils = UniversityFormatUtils.getInstance()
            if (universityFormatUtils.isUniversityId(response.resultCode)) {
                throw ResponseErrorException(ExceptionResponse(response.resultCode.toString(), response.resultDescription, response.developerMessage))
            }

            (eventResponseRef.element as GetMyEventResponse?)?.data?.listInviteeStatus = response
            // Returns the same GetMyEventResponse kept by InviteeStatusFunction, now with
            // listInviteeStatus set. If the ref is still null, the !! throws.
            return (eventResponseRef.element as GetMyEventResponse?)!!
        }

    }
}
