/*
 * Loads the poll and survey list for the current user and hands the outcome to an attached list
 * view. loadPollSurveyList reads credentials from AppSettings, calls getPollList and observes on
 * the Android main thread. Responses go through onPollListResult. Server error codes are rethrown,
 * so the error consumer picks handleError or showLoading. attachView must run first, or every
 * result is dropped.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.presenter

import app.base.mvp.core.contract.MvpView
import android.annotation.SuppressLint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyListModel
import th.ac.pelnevex.mobile.module.pollandsurvey.contract.PollSurveyListContract.PollSurveyListPresenter
import th.ac.pelnevex.mobile.module.pollandsurvey.contract.PollSurveyListContract.PollSurveyListView
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class PollListPresenterImpl : PollSurveyListPresenter {

    /**
     * Set by attachView and cleared by detachView; every callback reaches it through a safe call,
     * so responses arriving after detach are ignored.
     */
    private var view: PollSurveyListView? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(mvpView: MvpView?) {
        // The cast accepts null but throws ClassCastException for a non-null view that is not a
        // PollSurveyListView.
        this.view = mvpView as PollSurveyListView?
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not stored.
     */
    @SuppressLint("CheckResult")
    override fun loadPollSurveyList() {

        AppSettings.getInstance()
        val accessToken = AppSettings.getInstance().getAccessToken()
        AppSettings.getInstance()
        // The !! throws NullPointerException if ApplicationContextor has no context yet, before
        // any request is made.
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val studentId = AppSettings.getInstance().userId
        val username = AppSettings.getInstance().username

        if (AppSettings.getInstance().isLoggedIn) {
            // The !! throws if pollAndSurveyApi is null; observeOn makes both consumers run on the
            // main thread.
            UniversityHttpManager.getInstance().pollAndSurveyApi!!.getPollList(deviceId,
                    "SWU",
                    "001",
                    accessToken,
                    studentId,
                    username)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<PollSurveyListModel> { model ->
                        UniversityFormatUtils.getInstance()
                        // In RxJava 2 an exception thrown inside the success Consumer is routed to
                        // the error Consumer, so a code accepted by isUniversityId reaches the
                        // ResponseErrorException branch below instead of the view.
                        if (UniversityFormatUtils.getInstance().isUniversityId(model.resultCode)) {
                            throw ResponseErrorException(ExceptionResponse(model.resultCode.toString(), model.resultDescription, model.developerMessage))
                        } else {
                            onPollListResult(this, model)
                        }
                    }, Consumer<Throwable> { throwable ->
                        if (throwable is ResponseErrorException) {
                            // Only 42202 goes to handleError. If the view is detached,
                            // view?.context is null and handleError is skipped.
                            if (throwable.isResultCode42202) {
                                UniversityHttpManager.getInstance()
                                (view?.getContext() as? UniversityBaseActivity)?.let { UniversityHttpManager.getInstance().handleError(throwable, it, true) }
                            } else {
                                // A ResponseErrorException whose isResultCode42202 is false falls
                                // back to showLoading.
                                view?.showLoading()
                            }
                        } else {
                            view?.showLoading()
                        }

                    })
        } else {
            // Taken when isLoggedIn is false; the accessToken, studentId and username read above
            // are still sent as they are.
            UniversityHttpManager.getInstance().pollAndSurveyApi!!
                    .getPollList(deviceId,
                            "SWU",
                            "001",
                            accessToken,
                            studentId,
                            username)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<PollSurveyListModel> { model ->
                        UniversityFormatUtils.getInstance()
                        if (UniversityFormatUtils.getInstance().isUniversityId(model.resultCode)) {
                            throw ResponseErrorException(ExceptionResponse(model.resultCode.toString(), model.resultDescription, model.developerMessage))
                        } else {
                            onPollListResult(this, model)
                        }
                    }, Consumer<Throwable> { throwable ->
                        if (throwable is ResponseErrorException) {
                            // Same split as the logged-in path: 42202 goes to handleError when the
                            // context is a base activity, otherwise showLoading runs.
                            if (throwable.isResultCode42202) {
                                UniversityHttpManager.getInstance()
                                (view?.getContext() as? UniversityBaseActivity)?.let { UniversityHttpManager.getInstance().handleError(throwable, it, true) }
                            } else {
                                view?.showLoading()
                            }
                        } else {
                            view?.showLoading()
                        }
                    })

        }
    }

    companion object {

        @JvmStatic
        fun onPollListResult(presenterImpl: PollListPresenterImpl, model: PollSurveyListModel) {
            // Only resultCode 20000 shows the list; for example 20001, if isUniversityId did not
            // match it earlier, reaches showLoading instead.
            if (model.resultCode == 20000) {
                presenterImpl.view?.showPollSurveyList(model)
            } else {
                presenterImpl.view?.showLoading()
            }
        }
    }
}
