/*
 * Loads knowledge content from the server and hands it to the attached view, picking the member or
 * visitor endpoint by the stored login state. The view is set by attachView and cleared by
 * detachView, and results are observed on the Android main thread. Each reply goes through
 * parseResponse, which shows the content or an empty state. For members, a flagged result code is
 * turned into an error so that it reaches the error handler.
 */
package th.ac.pelnevex.mobile.module.knowledge.presenter

import android.annotation.SuppressLint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.KnowledgeResponse
import th.ac.pelnevex.mobile.module.knowledge.contract.KnowledgeContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class KnowledgePresenter : KnowledgeContract.KnowledgePresenter {
    /**
     * Nullable so that a reply arriving after detachView is dropped through the safe calls rather
     * than touching a released view.
     */
    private var view: KnowledgeContract.KnowledgeView? = null

    override fun attachView(mvpView: MvpView) {
        // Throws ClassCastException if the view does not implement KnowledgeView.
        view = mvpView as KnowledgeContract.KnowledgeView
    }

    override fun detachView() {
        view = null
    }

    @SuppressLint("CheckResult")
    override fun loadKnowledge() {
        // Credentials are read again on every load, and the non-null assertion on the context
        // throws if no application context has been set.
        val signKey = AppSettings.getInstance().token
        val uniqueId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val token = AppSettings.getInstance().accessToken
        val isLoggedIn = AppSettings.getInstance().isLoggedIn

        // Both branches pass the same arguments and differ only in the endpoint, and observeOn
        // lets the callbacks update the view directly.
        val call = if (isLoggedIn) {
            val httpManager = UniversityHttpManager.getInstance()
            val knowledgeApi = httpManager.knowledgeApi!!
            knowledgeApi.getKnowLedgeForMember(uniqueId, "SWU", "001", signKey, token)
                    .observeOn(AndroidSchedulers.mainThread())
        } else {
            val httpManager = UniversityHttpManager.getInstance()
            val knowledgeApi = httpManager.knowledgeApi!!
            knowledgeApi.getKnowLedgeForVisitor(uniqueId, "SWU", "001", signKey, token)
                    .observeOn(AndroidSchedulers.mainThread())
        }

        if (isLoggedIn) {
            call.subscribe(Consumer {
                        // An error result code is raised so that the error consumer below handles it
                        if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                            // In RxJava 2, an exception thrown inside the success consumer is
                            // passed to the error consumer, so this reply never reaches
                            // parseResponse.
                            throw ResponseErrorException(ExceptionResponse(it.resultCode.toString(),
                                    it.resultDescription, it.developerMessage))
                        }
                        parseResponse(this, it)
                    },
                    Consumer {
                        if (it is ResponseErrorException) {
                            // Only a 42202 error goes to the shared HTTP error handler, which
                            // needs the view's context to be the base activity; every other error
                            // shows the empty state.
                            if (it.isResultCode42202)
                                view?.let { v -> UniversityHttpManager.getInstance().handleError(it, v.getContext() as UniversityBaseActivity, true) }
                            else view?.showEmpty()
                        } else view?.showEmpty()
                    })
        } else {
            // Visitors get no special error handling, so any failure shows the empty state.
            call.subscribe(Consumer { parseResponse(this, it) },
                    Consumer {
                        view?.showEmpty()
                    })
        }
    }

    private fun parseResponse(presenter: KnowledgePresenter, knowledgeResponse: KnowledgeResponse) {
        // Only 20000 counts as success, so a reply with code 40000 shows the empty state even if
        // it carries data.
        if (knowledgeResponse.resultCode == 20000) {
            presenter.view?.showKnowledge(knowledgeResponse)
        } else presenter.view?.showEmpty()
    }

}
