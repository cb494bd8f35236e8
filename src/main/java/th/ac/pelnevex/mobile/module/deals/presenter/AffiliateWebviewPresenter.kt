/*
 * Fetches custom webview data for an affiliate link and routes either that data or a message to
 * the view given at construction. attachView and detachView do nothing, so the presenter keeps
 * that view reference for its whole life, and late responses still reach it.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import app.base.mvp.core.contract.MvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.AffiliateLinkCustomModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.AffiliateLinkDataModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.module.deals.callbacks.AffiliateDataContract
import th.ac.pelnevex.mobile.utils.AppSettings

class AffiliateWebviewPresenter(private val view: AffiliateDataContract.AffiliateDataView?) : AffiliateDataContract.AffiliateDataPresenter {

    override fun detachView() {
        // do nothing
    }

    override fun attachView(view: MvpView) {
        // do nothing
    }

    override fun loadAffiliateData(response: AffiliateLinkDataModelResponse) {

        // If dealApi is null, the safe calls skip the request, and the view receives no callback
        // at all.
        UniversityHttpManager.getInstance().dealApi
            ?.getCustomWebviewData(AppSettings.getInstance().dealAuthorization, AppSettings.getInstance().getAccessToken(), response)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ result: AffiliateLinkCustomModelResponse ->
                if (result.resultCode!!.contains("200"))
                    view?.showCustomAffiliateLink(result)
                else
                    view?.showAffiliateMessage(result.message)

            }) { error -> view?.showAffiliateMessage(
                MessageModelResponse(
                "",
                error.message,
                "",
                error.message)) }
    }
}
