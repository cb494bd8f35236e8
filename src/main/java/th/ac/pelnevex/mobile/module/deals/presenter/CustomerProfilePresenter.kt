/*
 * Loads a customer profile and expiring points from the deals API and delivers each result to the
 * attached view on the main thread. The two loads are independent and can run in either order.
 * Both reuse the app id, access token and language code captured when the presenter was
 * constructed, so a presenter created before login keeps those earlier values.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import app.base.mvp.core.contract.MvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.ExpirePointMasterResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBCustomerProfileResponseModel
import th.ac.pelnevex.mobile.module.deals.callbacks.CustomerProfileContract
import th.ac.pelnevex.mobile.utils.AppSettings

class CustomerProfilePresenter : CustomerProfileContract.CustomerProfilePresenter {

    private var view: CustomerProfileContract.CustomerProfileView? = null
    private val appId = AppSettings.getInstance().dealAuthorization
    private val accessToken = AppSettings.getInstance().getAccessToken()
    private val languageCode = if ("en" == AppSettings.getInstance().getLanguage()) "EN" else "TH"

    override fun detachView() {
        this.view = null
    }

    override fun attachView(view: MvpView) {
        this.view = view as CustomerProfileContract.CustomerProfileView
    }

    override fun loadCustomerProfile() {

        UniversityHttpManager.getInstance().dealApi?.getCustomerProfile(appId, accessToken, languageCode)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ response: SCBCustomerProfileResponseModel ->
                if (response.resultCode?.contains("200")!!)
                    view?.showCustomerProfile(response)
                else
                    view?.showEmpty()

            }) { view?.showEmpty() }
    }

    override fun loadExpiredPoints() {

        // Unlike the profile load, this never signals failure: codes without "200" and errors are
        // both ignored, so the view must cope with never receiving points.
        UniversityHttpManager.getInstance().dealApi?.getExpirePoint(appId, accessToken, languageCode)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ response: ExpirePointMasterResponseModel ->
                if (response.resultCode!!.contains("200"))
                    view?.showExpiredPoints(response)

            }) { }
    }
}
