/*
 * Submits the request stored for one poll and reports the outcome to an attached submit view.
 * submitPollSurvey reads credentials from AppSettings, looks up the request for pollId, calls
 * getPollSubmit and observes on the main thread. Server error codes are rethrown into the error
 * consumer. A normal response goes to showSubmitResult or showSubmitError depending on
 * data.success.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.presenter

import app.base.mvp.core.contract.MvpView
import android.annotation.SuppressLint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveySubmit
import th.ac.pelnevex.mobile.module.pollandsurvey.contract.PollSurveySubmitContract.PollSurveySubmitPresenter
import th.ac.pelnevex.mobile.module.pollandsurvey.contract.PollSurveySubmitContract.PollSurveySubmitView
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.pollSubmitRequests
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class PollSubmitPresenterImpl:PollSurveySubmitPresenter{

    /**
     * Cleared by detachView; all callbacks use safe calls, so a detached presenter drops results.
     */
    private var view: PollSurveySubmitView? = null

    override fun attachView(mvpView: MvpView?) {
        this.view = mvpView as PollSurveySubmitView?
    }

    @SuppressLint("CheckResult")
    override fun submitPollSurvey(pollId:Int?) {
        AppSettings.getInstance()
        val accessToken = AppSettings.getInstance().getAccessToken()
        AppSettings.getInstance()
        // Throws NullPointerException if ApplicationContextor has no context.
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val studentId = AppSettings.getInstance().userId
        val username = AppSettings.getInstance().username
        // Both !! throw NullPointerException if pollSubmitRequests is null or holds nothing for
        // pollId, so a request must be stored before submitting.
        val request = AppSettings.getInstance()
                .pollSubmitRequests!![pollId]!!

        // pollAndSurveyApi is read with a safe call, so when it is null no request is made and no
        // view method runs.
        val pollSubmitCall: Observable<PollSurveySubmit>? = UniversityHttpManager.getInstance().pollAndSurveyApi?.getPollSubmit(deviceId,
                "SWU",
                "007",
                accessToken,
                studentId,
                username,
                request)

       pollSubmitCall?.observeOn(AndroidSchedulers.mainThread())
       ?.subscribe(Consumer<PollSurveySubmit> {

            UniversityFormatUtils.getInstance()
            // RxJava 2 routes an exception thrown here to the error Consumer below.
            if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                throw ResponseErrorException(ExceptionResponse(it.resultCode.toString(), it.resultDescription, it.developerMessage))
            } else {
                if (it.data.success){
                    view?.showSubmitResult(it)
                }else{
                    view?.showSubmitError(it)
                }

            }
        }, Consumer<Throwable> {

            // Every error, including rethrown result codes, is printed.
            it.printStackTrace()
            if (it is ResponseErrorException) {
                if (it.isResultCode42202) {
                    UniversityHttpManager.getInstance()
                    // Nothing is handled if the view was detached, because view?.context is then
                    // null.
                    val viewContext = view?.getContext()
                    if (viewContext != null) {
                        // This is a hard cast, so a context that is not a UniversityBaseActivity
                        // throws ClassCastException inside the error handler.
                        UniversityHttpManager.getInstance().handleError(it, viewContext as UniversityBaseActivity, true)
                    }
                } else {
                    view?.showLoading()
                }
            } else {
                view?.showLoading()
            }
        })

    }

    override fun detachView() {
        this.view = null
    }




}
