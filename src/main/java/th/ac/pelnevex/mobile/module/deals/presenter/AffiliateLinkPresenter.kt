/*
 * Requests an affiliate link from the deals API and passes successful results to the attached view
 * on the main thread. The app id, access token and language code are read from AppSettings once,
 * when the presenter is built, so this instance never sees later token or language changes.
 * attachView must run before requestAffiliateLink, or the result is dropped.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import app.base.mvp.core.contract.MvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.AffiliateLinkModelResponse
import th.ac.pelnevex.mobile.module.deals.callbacks.AffiliateLinkContract
import th.ac.pelnevex.mobile.utils.AppSettings

class AffiliateLinkPresenter : AffiliateLinkContract.AffiliateLinkPresenter {

    private var view: AffiliateLinkContract.AffiliateLinkView? = null
    private val appId = AppSettings.getInstance().dealAuthorization
    private val accessToken = AppSettings.getInstance().getAccessToken()
    /**
     * The API expects an upper-case code: the exact stored value "en" gives "EN", and any other
     * value gives "TH".
     */
    private val languageCode = if ("en" == AppSettings.getInstance().getLanguage()) "EN" else "TH"

    override fun detachView() {
        this.view = null
    }

    override fun attachView(view: MvpView) {
        this.view = view as AffiliateLinkContract.AffiliateLinkView
    }


    override fun requestAffiliateLink() {

        UniversityHttpManager.getInstance().dealApi!!.affiliateLink(appId, accessToken, languageCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( Consumer<Any> { response: Any? ->
                if ((response as AffiliateLinkModelResponse).resultCode?.contains("200")!!)
                    view?.showAffiliateLink(response)
            }, Consumer<Throwable> { })
    }
}
