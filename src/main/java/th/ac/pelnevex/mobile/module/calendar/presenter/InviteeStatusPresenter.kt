/*
 * Loads invitee statuses for a calendar event, sends the signed-in user's reply, and formats
 * statuses, alert types and owner names for the attached view. Loading makes two chained calls:
 * the status-type response goes to InviteeStatusMapper, which saves it in a shared reference and
 * returns the invitee-status request, and the success callback hands both results to the view.
 * Both network methods read the token, access token and user id from AppSettings on every call.
 * The view is held only between attachView and detachView, and every callback reaches it through a
 * safe call, so a result arriving after detach is dropped.
 */
package th.ac.pelnevex.mobile.module.calendar.presenter

import android.annotation.SuppressLint
import io.b.d.e_2
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.requestmodel.UpdateMyStatusRequest
import th.ac.pelnevex.mobile.httpmanager.response.AcceptTermResponse
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetInviteeStatusTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventAlertType
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventOwner
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatus
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusResponse
import th.ac.pelnevex.mobile.module.calendar.contract.InviteeStatusContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import io.b.*

class InviteeStatusPresenter : InviteeStatusContract.Presenter {

    // Nullable so that callbacks finishing after detachView find no view and skip their UI work.
    private var view: InviteeStatusContract.View? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(mvpView: MvpView) {
        // Unchecked cast: attaching any MvpView that is not an InviteeStatusContract.View throws
        // ClassCastException.
        view = mvpView as InviteeStatusContract.View
    }

    @SuppressLint("CheckResult")
    override fun loadInviteeStatus(eventId: Int) {

        val token = AppSettings.getInstance().token
        val authorization = AppSettings.getInstance().getAccessToken()
        val universityCode = "SWU"
        val campusCode = "001"
        val userId = AppSettings.getInstance().userId
        // Shared between the mapper and the success callback: the mapper writes the status-type
        // response here before starting the second call, so the callback reads it once invitee
        // statuses arrive; it starts as an empty response.
        val statusObject = Ref.ObjectRef<GetInviteeStatusTypeResponse>()
        statusObject.element = GetInviteeStatusTypeResponse()
        // The !! throws at once if calendarApi is null, before any request is built.
        UniversityHttpManager.getInstance().calendarApi!!.getInviteeStatusType(
            authorization,
            universityCode,
            campusCode,
            token,
            userId
        )
            .a(InviteeStatusMapper(statusObject, authorization, universityCode, campusCode, token, userId, eventId), Int.MAX_VALUE)
            .a(io.b.a.b.a_2.a())
            .a(
                e_2<InviteeStatusResponse> {
                    view?.showInviteeStatus(it, statusObject.element as GetInviteeStatusTypeResponse)
                },
                e_2<Throwable> { t: Throwable? ->
                    t!!.printStackTrace()
                    // A ResponseErrorException with isResultCode42202 set goes to handleError with
                    // the view's context, but only when that context is a UniversityBaseActivity;
                    // every other failure just hides the progress indicator.
                    if (t is ResponseErrorException) {
                        if (t.isResultCode42202) {
                            (view?.context as? UniversityBaseActivity)?.let {
                                UniversityHttpManager.getInstance().handleError(t, it, true)
                            }
                        }else {
                            view?.hideProgress()
                        }
                    }else {
                        view?.hideProgress()
                    }
                }
            )
    }

    // Receives the status-type response and decides whether the second request runs; it carries
    // every value that request needs because it is created before the chain starts.
    class InviteeStatusMapper(private val ref: Ref.ObjectRef<GetInviteeStatusTypeResponse>, private val authorization: String, private val universityCode: String, private val campusCode: String, private val token: String, private val userId: String, private val eventId: Int
    ) : io.b.d.f_2<GetInviteeStatusTypeResponse, io.b.f_2<InviteeStatusResponse>>
    {
        override fun apply(response: GetInviteeStatusTypeResponse): io.reactivex.Observable<InviteeStatusResponse>
        {
            val universityFormatUtils = UniversityFormatUtils.getInstance()
            // A result code for which isUniversityId returns true becomes a thrown
            // ResponseErrorException carrying the code, description and developer message, so the
            // shared reference is left unchanged and the second request is never made.
            if (universityFormatUtils.isUniversityId(response.resultCode)) {
                throw ResponseErrorException(
                    ExceptionResponse(
                        response.resultCode.toString(), response.resultDescription, response.developerMessage))
            } else {
                ref.element = response
                return UniversityHttpManager.getInstance().calendarApi!!.getInviteeStatus(
                    authorization,
                    universityCode,
                    campusCode,
                    token,
                    userId, eventId, 0, 1000)
            }
        }
    }

    // Sends status for the given userId in the request body, while the path arguments use the
    // signed-in user's id from AppSettings.
    override fun updateInviteeStatus(eventId: Int, status: String, userId: String) {
        val token = AppSettings.getInstance().token
        val authorization = AppSettings.getInstance().getAccessToken()
        val universityCode = "SWU"
        val campusCode = "001"
        val universityUserId = AppSettings.getInstance().userId
        val usrInfo = UpdateMyStatusRequest()
        usrInfo.status = status;
        usrInfo.userId = userId?: ""
        // With a null calendarApi the safe calls skip the request entirely and neither callback
        // runs.
        UniversityHttpManager.getInstance().calendarApi?.updateMyEventStatus(
            authorization,
            universityCode,
            campusCode,
            token,
            universityUserId, eventId, usrInfo)
            ?.a(io.b.a.b.a_2.a())
            ?.a(
                e_2<AcceptTermResponse> {
                    val response = it
                    val universityFormatUtils = UniversityFormatUtils.getInstance()
                    when {
                        universityFormatUtils.isUniversityId(response.resultCode) -> throw ResponseErrorException(ExceptionResponse(
                            response.resultCode.toString()
                            , response.resultDescription
                            , response.developerMessage))
                        response.data.success -> {
                            view?.showError(status)
                        }
                        else -> {
                            view?.showProgress()
                        }
                    }
                },
                e_2<Throwable> { t: Throwable? ->
                    t!!.printStackTrace()
                    if (t is ResponseErrorException) {
                        if (t.isResultCode42202) {
                            if (view?.context is UniversityBaseActivity)
                                UniversityHttpManager.getInstance().handleError(t, view?.context as UniversityBaseActivity, true)
                        }else {
                            view?.showProgress()
                        }
                    }else {
                        view?.showProgress()
                    }
                }
            )

    }

    /**
     * Returns the status of the first invitee whose userId is the signed-in user's id. Returns
     * "P" when the list is null or empty, or when nothing matches.
     */
    override fun formatInviteeStatuses(inviters: ArrayList<InviteeStatus>): String {
        val myUserId = UniversityRealmUtils.getInstance().getUserProfile()?.userId
        inviters?.let {
            // Because find and let are inline, this return leaves formatInviteeStatuses itself
            // with the matching status; only when no index matches does control reach the
            // fallback.
            it.indices
                .find { myUserId == inviters[it].userId }
                ?.let { return inviters[it].status }
        }
        return "P"
    }

    // Picks the English or Thai name by the app's language setting; a null name is rendered by the
    // template as the text null.
    override fun formatAlertType(alertType : GetMyEventAlertType) : String {
        return if(AppSettings.getInstance().isEnglish) {
            "${alertType?.nameEn}"
        }else {
            "${alertType?.nameTh}"
        }
    }

    // Joins first and last name with one space in the chosen language, so an owner with
    // firstNameEn A and lastNameEn B gives A B; null parts appear as null.
    override fun formatOwner(owner : GetMyEventOwner) : String {
        return if(AppSettings.getInstance().isEnglish) {
            "${owner?.firstNameEn} ${owner?.lastNameEn}"
        }else {
            "${owner?.firstNameTh} ${owner?.lastNameTh}"
        }
    }

}
