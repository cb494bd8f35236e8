/*
 * Runs the SCB registration flow. loadSCBProfile obtains a token from the SCB registration API
 * using stored key, secret and auth code, and createSCBUserProfile then creates the customer
 * profile through the deals API. The view is fixed at construction, and attachView and detachView
 * do nothing. The language code is captured once, then sent as an argument and written into the
 * profile request model.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import app.base.mvp.core.contract.MvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.api.CreateCustomerProfileResponseModel
import th.ac.pelnevex.mobile.httpmanager.requestmodel.CreateSCBUserProfileRequestModel
import th.ac.pelnevex.mobile.httpmanager.requestmodel.SCBRegisterTokenRequestModel
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.SCBStatusResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBTokenResponseModel
import th.ac.pelnevex.mobile.module.deals.callbacks.SCBProfileContract
import th.ac.pelnevex.mobile.utils.AppSettings

class SCBRegisterPresenter(private val view: SCBProfileContract.SCBProfileView?) : SCBProfileContract.SCBProfilePresenter {

    private var merchantKey = "YOUR_SCB_API_KEY"
    private val languageCode =
        if ("en" == AppSettings.getInstance().getLanguage()) "EN" else "TH"

    override fun detachView() {
        // do nothing
    }

    override fun attachView(view: MvpView) {
        // do nothing
    }

    override fun loadSCBProfile() {

        // The body bundles the stored API key, secret and auth code, while the call also passes
        // the key again with the stored request id.
        val requestModel = SCBRegisterTokenRequestModel(
            AppSettings.getInstance().getScbApiKey(),
            AppSettings.getInstance().getScbApiSecret(),
            AppSettings.getInstance().getAuthCode()
        )
        UniversityHttpManager.getInstance().scbRegisterApi
            ?.SCBGetToken(
                AppSettings.getInstance().getScbApiKey(),
                AppSettings.getInstance().getScbRequestId(),
                languageCode,
                requestModel
            )
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ response: SCBTokenResponseModel ->

                val status = response.status
                // Only status code 1000 counts as success. Any other code forwards the response's
                // own status to showSCBStatus, and a transport error is wrapped as a status with
                // code 0 and the error text.
                if (status?.code == 1000) {

                    view?.showSCBToken(response)
                } else {

                    view?.showSCBStatus(response.status!!)
                }

            }) { error ->

                view?.showSCBStatus(SCBStatusResponseModel(0, error.message))
            }
    }

    override fun createSCBUserProfile(model: CreateSCBUserProfileRequestModel) {
        // This sets acceptLanguage on the caller's model, so it matches the language argument; the
        // caller's object keeps this change after the call.
        model.acceptLanguage = languageCode
        UniversityHttpManager.getInstance().dealApi
            ?.createCustomerProfile(AppSettings.getInstance().dealAuthorization, AppSettings.getInstance().getAccessToken(), languageCode, model)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ response: CreateCustomerProfileResponseModel ->

                if (response.resultCode?.contains("200")!!)
                    // A result code containing "200" reports creation; otherwise the server
                    // message is shown. Errors become a MessageModelResponse carrying the error
                    // text only in its fourth field.
                    view?.showCustomerProfileCreated(response)
                else
                    view?.showMessage(response.message!!)
            })
            { error: Throwable? -> view?.showMessage(MessageModelResponse("","","",  error?.message)) }
    }
}
