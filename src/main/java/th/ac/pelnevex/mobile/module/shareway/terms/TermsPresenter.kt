/*
 * Fetches and accepts the Shareway terms through SharewayAPI for whichever view is attached. Each
 * request reads the citizen ID, app version and access token from AppSettings, observes the result
 * on the Android main thread, and reports to the view through nullable calls, so results that
 * arrive after detachView are dropped. A response whose resultCode passes isUniversityId is
 * rethrown as ResponseErrorException, so the error consumer handles it alongside network failures.
 * Only resultCode 20000 counts as success and is recorded in UniversityRealmUtils before the view
 * is told; any other code goes to the matching error callback.
 */
package th.ac.pelnevex.mobile.module.shareway.terms

import app.base.mvp.core.contract.MvpView
import android.annotation.SuppressLint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.api.SharewayAPI
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.requestmodel.SharewayAgreeStatusServiceRequest
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.InquirySharewayTermAgreeResponse
import th.ac.pelnevex.mobile.httpmanager.response.SharewayAgreeStatusServiceResponse
import th.ac.pelnevex.mobile.module.shareway.contract.SharewayContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class TermsPresenter : SharewayContract.SharewayPresenter {

    /**
     * Set by attachView and cleared by detachView; while it is null, every view callback does
     * nothing.
     */
    private var view: SharewayContract.SharewayView? = null

    override fun attachView(mvpView: MvpView) {
        // The cast throws if the view does not implement SharewayView, so only Shareway screens
        // can attach.
        this.view = mvpView as SharewayContract.SharewayView
    }

    override fun detachView() {
        this.view = null
    }

    override fun buildTermMessage(response: InquirySharewayTermAgreeResponse): String {
        // The isEnglish setting picks the English agreement; otherwise the Thai one is shown.
        return if (AppSettings.getInstance().isEnglish) {
            response.data.agreementEN ?: ""
        } else {
            response.data.agreementTH ?: ""
        }
    }

    @SuppressLint("CheckResult")
    override fun requestTerm() {
        val citizenId = AppSettings.getInstance().citizenId
        // Requires ApplicationContextor to hold a context before either request runs; the !!
        // throws otherwise.
        val appVersion = AppSettings.getInstance().getAppVersion(ApplicationContextor.getInstance().context!!)
        val accessToken = AppSettings.getInstance().accessToken

        val shareWayApi: SharewayAPI? = UniversityHttpManager.getInstance().shareWayApi
        // If shareWayApi is null, the observable is null and the whole request does nothing, with
        // no view callback.
        val observable: Observable<InquirySharewayTermAgreeResponse>? = shareWayApi?.getSharewayTermAndCondition(appVersion, "SWU", "013", citizenId, accessToken)
        observable?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer<InquirySharewayTermAgreeResponse> { res ->
                    if (UniversityFormatUtils.getInstance().isUniversityId(res.resultCode)) {
                        // Throwing inside the success consumer makes RxJava dispose the
                        // subscription and pass the exception to the error consumer below.
                        throw ResponseErrorException(ExceptionResponse(res.resultCode.toString(), res.resultDescription, res.developerMessage))
                    } else if (res.resultCode == 20000) {
                        // The Realm record is updated before the dialog is shown, and even when no
                        // view is attached.
                        UniversityRealmUtils.getInstance().onSharewayTermLoaded()
                        view?.showTermDialog(res)
                    } else {
                        view?.showTermError()
                    }
                }, Consumer<Throwable> { error ->
                    error.printStackTrace()
                    if (error is ResponseErrorException) {
                        // For isResultCode42202 the error goes to
                        // UniversityHttpManager.handleError, but only when the view's context is a
                        // UniversityBaseActivity; otherwise nothing is shown.
                        if (error.isResultCode42202) {
                            (view?.getContext() as? UniversityBaseActivity)?.let { UniversityHttpManager.getInstance().handleError(error, it, false) }
                        } else {
                            view?.showTermError()
                        }
                    } else {
                        // Failures that are not ResponseErrorException, such as network errors,
                        // end in the same generic term error.
                        view?.showTermError()
                    }
                })
    }

    /**
     * Works like requestTerm, but posts an agreement request and reports through onTermAccepted
     * and showAcceptError instead.
     */
    @SuppressLint("CheckResult")
    override fun acceptTerm() {
        val citizenId = AppSettings.getInstance().citizenId
        val appVersion = AppSettings.getInstance().getAppVersion(ApplicationContextor.getInstance().context!!)
        val accessToken = AppSettings.getInstance().accessToken

        val req = SharewayAgreeStatusServiceRequest()
        // The request always carries acceptFlag "Y"; this presenter has no path to decline.
        req.acceptFlag = "Y"
        val shareWayApi: SharewayAPI? = UniversityHttpManager.getInstance().shareWayApi
        val observable: Observable<SharewayAgreeStatusServiceResponse>? = shareWayApi?.acceptSharewayTermAndCondition(appVersion, "SWU", "013", citizenId, accessToken, req)
        observable?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer<SharewayAgreeStatusServiceResponse> { res ->
                    if (UniversityFormatUtils.getInstance().isUniversityId(res.resultCode)) {
                        throw ResponseErrorException(ExceptionResponse(res.resultCode.toString(), res.resultDescription, res.developerMessage))
                    } else if (res.resultCode == 20000) {
                        // Acceptance is stored locally only after the server returns 20000.
                        UniversityRealmUtils.getInstance().onSharewayTermAccepted()
                        view?.onTermAccepted()
                    } else {
                        view?.showAcceptError()
                    }
                }, Consumer<Throwable> { error ->
                    error.printStackTrace()
                    if (error is ResponseErrorException) {
                        if (error.isResultCode42202) {
                            (view?.getContext() as? UniversityBaseActivity)?.let { UniversityHttpManager.getInstance().handleError(error, it, false) }
                        } else {
                            view?.showAcceptError()
                        }
                    } else {
                        view?.showAcceptError()
                    }
                })
    }
}
