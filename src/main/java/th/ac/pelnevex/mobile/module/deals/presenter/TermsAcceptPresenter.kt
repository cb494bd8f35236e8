/*
 * Sends the stored user id and token to the deal API's terms-acceptance call and, on the main
 * thread, drives the progress state of the view passed in the constructor. The view is fixed at
 * construction: attachView and detachView leave it unchanged. If dealApi is null, no request is
 * made and the view is never touched.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.AcceptResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.module.deals.callbacks.ContentContract
import th.ac.pelnevex.mobile.utils.AppSettings

class TermsAcceptPresenter(var view: ContentContract.ContentView?): ContentContract.ContentPresenter {

    override fun attachView(view: MvpView?) {
    }

    override fun detachView() {
    }

    override fun loadContent() {
        UniversityHttpManager.getInstance().dealApi?.acceptTermAndConditionForTerm(
                AppSettings.getInstance().getUserId(),
                AppSettings.getInstance().getToken())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ response: AcceptResponseModel ->
                        when {
                            (response.resultCode!="RED001" && response.resultCode!="RED004") -> {
                                // Any result code except RED001 and RED004 calls showProgress.
                                // Those two codes call hideProgress instead.
                                view?.showProgress()
                            }
                            else ->{
                                view?.let { currentView ->
                                    response.message
                                    currentView.hideProgress()
                                }
                            }
                        }}, {
                        // On error, progress is hidden only when a view is still set. The error
                        // message is not passed to the view.
                        if (view != null) {
                            MessageModelResponse("", it.message, "", it.message)
                            view?.hideProgress()
                        }
                    })
    }

}
