/*
 * Requests the user's point status from the deal API with the stored user id, token and language,
 * moves the result to the Android main thread and passes it to the view given in the constructor.
 * The view is fixed at construction: attachView and detachView leave it unchanged. If dealApi is
 * null, the safe calls skip the request and the view is never called.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.DailyCheckinResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.module.deals.callbacks.CheckinStatusContract
import th.ac.pelnevex.mobile.utils.AppSettings

class DailyCheckinPresenter(var view:CheckinStatusContract.CheckinStatusView?): CheckinStatusContract.CheckinStatusPresenter{

    override fun attachView(view: MvpView?) {
    }

    override fun detachView() {
    }

    override fun loadCheckinStatus() {

        UniversityHttpManager.getInstance().dealApi?.getUserPoint(AppSettings.getInstance().getUserId(), AppSettings.getInstance().getToken(), AppSettings.getInstance().getLanguage())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ response: DailyCheckinResponseModel ->
                    when{
                    // Any result code except RED001 and RED004 is shown as a check-in result.
                    // Those two codes lead to showNoCheckin, the same outcome as a request error.
                    response.resultCode!="RED001" && response.resultCode!="RED004" -> view?.showCheckinResult(response)
                    else -> {
                        view?.let { currentView ->
                            response.message
                            currentView.showNoCheckin()
                        }
                    }
                }}, {
                    MessageModelResponse("", it.message, "", it.message)
                    // On failure the error is not shown to the user; the view only switches to its
                    // no-check-in state.
                    view?.showNoCheckin()
                })
    }


}
