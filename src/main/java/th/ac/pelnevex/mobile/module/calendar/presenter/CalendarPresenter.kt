/*
 * Fetches calendar events for one month from the calendar API and passes the response to an
 * attached view. A view must be attached first. Both load methods read the access token from
 * AppSettings, send the request, and on success pass the response, together with the caller's
 * month and year, to showInquiry. Flagged result codes and other failures reach the same error
 * branch. There, one result code goes to the HTTP manager's handleError and every other error goes
 * to showError.
 */
package th.ac.pelnevex.mobile.module.calendar.presenter

import android.annotation.SuppressLint
import app.base.mvp.core.contract.MvpView
import io.b.a.b.a_2
import java.util.Calendar
import java.util.Locale
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.InquiryEventResponse
import th.ac.pelnevex.mobile.module.calendar.contract.InquiryContract
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import th.ac.pelnevex.mobile.utils.formatDate
import io.b.*

class CalendarPresenter() : InquiryContract.Presenter {
    // Set by attachView and cleared by detachView. Callbacks reach it only through safe calls, so
    // a response that arrives after detach is dropped.
    private var view: InquiryContract.View2? = null

    override fun detachView() {
        this.view = null
    }
    override fun attachView(p0: MvpView) {
        // Any view that is not an InquiryContract.View2 makes this cast throw.
        this.view = p0 as InquiryContract.View2
    }

    @SuppressLint("CheckResult")
    override fun loadEvents(month: Int, year: Int) {
        val sessionKey = AppSettings.getInstance().getAccessToken()
        // The same access token is read twice and sent in two argument positions.
        val credential = AppSettings.getInstance().getAccessToken()
        val accountId = AppSettings.getInstance().getUserId()
        // The instance starts at the current date, but only its month field is used. The year is
        // sent separately.
        val cal = Calendar.getInstance()
        // Calendar.MONTH is 0-based, so month 0 formats as "01" and is sent as 1. The day is set
        // to 1 first so a shorter month does not roll over.
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.MONTH, month)
        // The English locale keeps the digits parseable by toInt below. For example, month 11
        // formats as "12", so 12 is sent.
        val monthText = formatDate(cal.time, "MM", Locale("en"))

        // This catch only sees exceptions raised while building the request, such as a null
        // calendarApi hitting the !! operator. Failures during the request go to the error lambda.
        try{
            UniversityHttpManager.getInstance().calendarApi!!
                .inquiryEvent(credential, "SWU", "001", sessionKey, accountId, monthText.toInt(), year, if (AppSettings.getInstance() .isLoggedIn()) { 0
                } else {
                    // A logged-in user sends 0 here and anyone else sends 1.
                    1
                }, 0, 1000)
                .b(a_2.a())
                .a(
                    { inquiryEventResponse: InquiryEventResponse ->
                        // A flagged result code is turned into an error for the error callback
                        if (UniversityFormatUtils.getInstance().isUniversityId(inquiryEventResponse.resultCode)) {
                            throw ResponseErrorException(
                                ExceptionResponse(
                                    inquiryEventResponse.resultCode.toString(),
                                    inquiryEventResponse.resultDescription, inquiryEventResponse.developerMessage
                                )
                            )
                        }
                        // The original 0-based month is handed back, not the formatted one.
                        view?.showInquiry(inquiryEventResponse, month ,year)
                    }
                ) { throwable: Throwable ->
                    if(throwable is ResponseErrorException){
                        if(throwable.isResultCode42202)
                            // The view's context is cast to the app's base activity, so any other
                            // context type throws here.
                            view?.let { UniversityHttpManager.getInstance().handleError(throwable, it.context as UniversityBaseActivity, true) }
                        else
                            view?.showError(throwable)
                    }else
                        view?.showError(throwable)
                }
        }catch (e: Exception){
            // Only logged. The view is not told about the failure.
            e.printStackTrace()
        }
    }

    /**
     * The parameter order is (year, month), the reverse of loadEvents. Month is 0-based here as
     * well.
     */
    override fun loadEventsByYear(year: Int, month: Int) {
        // Unlike loadEvents, no user id or login flag is sent.
        val sessionKey = AppSettings.getInstance().getAccessToken()
        val credential =  AppSettings.getInstance().getAccessToken()
        try{

            // The month is converted inline, so month 0 is sent as 1, with no Calendar round trip.
            UniversityHttpManager.getInstance().calendarApi!!
                .inquiryEventVisitor(credential, "SWU", "001", sessionKey, month + 1, year,0, 999)
                .a(a_2.a())
                .a(
                    { inquiryEventResponse: InquiryEventResponse ->
                        // A flagged result code is turned into an error for the error callback
                        if (UniversityFormatUtils.getInstance().isUniversityId(inquiryEventResponse.resultCode)) {
                            throw ResponseErrorException(
                                ExceptionResponse(
                                    inquiryEventResponse.resultCode.toString(),
                                    inquiryEventResponse.resultDescription, inquiryEventResponse.developerMessage
                                )
                            )
                        }
                        // The month is passed back still 0-based, as loadEvents does.
                        view?.showInquiry(inquiryEventResponse, month, year)
                    }
                ) { throwable: Throwable ->
                    throwable.printStackTrace()
                    // Same branching as in loadEvents, except that the stack trace is printed
                    // first.
                    if(throwable is ResponseErrorException){
                        if(throwable.isResultCode42202)
                            view?.let { UniversityHttpManager.getInstance().handleError(throwable, it.context as UniversityBaseActivity, true) }
                        else
                            view?.showError(throwable)
                    }else
                        view?.showError(throwable)
                }
        }catch (e: Exception){
            // Only logged. The view is not notified.
            e.printStackTrace()
        }
    }


}
