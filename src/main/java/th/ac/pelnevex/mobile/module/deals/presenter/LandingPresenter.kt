/*
 * Backs the landing screen's CheckinView with three independent requests: the landing deals, a
 * daily check-in, and an authorisation call made through SCBRegisterAPI.SCBAuthorizeHelper. Each
 * reply is handled on the main thread and passed to the view only while one is attached, since
 * detachView sets it to null. Landing deals and check-in are shown only when the result code
 * contains "200". The authorisation reply goes to showSCBAuthorize when its status code is 1000,
 * and to showCheckinSCBStatus otherwise.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import app.base.mvp.core.contract.MvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.api.SCBRegisterAPI
import th.ac.pelnevex.mobile.httpmanager.response.DailyCheckinResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.LandingDealResponse
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.SCBAuthorizeResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBStatusResponseModel
import th.ac.pelnevex.mobile.module.deals.callbacks.CheckinContract
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor

class LandingPresenter() : CheckinContract.CheckinPresenter {

    private var view: CheckinContract.CheckinView? = null
    private val sessionId = AppSettings.getInstance().sessionId
    private val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
    private val langCode = if ("en" == AppSettings.getInstance().language) "EN" else "TH"
    /**
     * This is passed unchanged as the request id of every authorizeSCB call.
     */
    private var scbRequestId = "YOUR_SCB_API_KEY"

    override fun attachView(view: MvpView) {
        this.view = view as CheckinContract.CheckinView
    }

    override fun loadLandingDeal() {
        // sessionId!! throws when the request is built if no session was stored at construction.
        // Request errors are ignored.
        UniversityHttpManager.getInstance().dealApi!!
                .getLandingPage(deviceId, sessionId!!, langCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { o ->

            val dealModelResponse = o as LandingDealResponse
            val resultCode = dealModelResponse.resultCode

            if (resultCode!!.contains("200")) {
                view?.showLandingDeal(dealModelResponse)
            }
        }, Consumer { _ ->
        })
    }

    override fun checkin() {
        // Unlike loadLandingDeal, this uses safe calls, so a missing dealApi makes checkin do
        // nothing.
        UniversityHttpManager.getInstance().dealApi
                ?.dailyCheckin(deviceId, sessionId)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(Consumer { o ->
                    val dailyCheckinResponseModel = o as DailyCheckinResponseModel
                    val resultCode = dailyCheckinResponseModel.resultCode

                    // Only a code containing "200" reaches showCheckin; other codes and request
                    // errors produce no call on the view.
                    if (resultCode!!.contains("200")) {
                        view?.showCheckin(dailyCheckinResponseModel)
                    } else {
                        view?.let {
                            val messageModelResponse = dailyCheckinResponseModel.message
                        }
                    }
                }, Consumer { throwable ->
                    view?.let {
                        val messageTo = MessageModelResponse("", "", "", throwable.message)
                    }
                })
    }

    override fun authorizeSCB() {
        // Nothing happens when scbRegisterApi is null.
        UniversityHttpManager.getInstance().scbRegisterApi?.let {
            var username = AppSettings.getInstance().scbApiKey
            var password = AppSettings.getInstance().scbApiSecret
            var requestId = scbRequestId
            // This local deviceId comes from scbDeviceId and hides the field of the same name, so
            // the authorisation sends it rather than the deal-API device id.
            var deviceId = AppSettings.getInstance().scbDeviceId

            SCBRegisterAPI.SCBAuthorizeHelper.authorize(it, username, password, requestId, deviceId, langCode)
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(Consumer<Any> { o: Any ->
                        val scbAuthorizeResponseModel = o as SCBAuthorizeResponseModel

                        // A status code of 1000 counts as success. Any other code, and a missing
                        // status, takes this branch.
                        if (scbAuthorizeResponseModel.status?.code != 1000) {
                            view?.let {
                                it.showCheckinSCBStatus(scbAuthorizeResponseModel.status!!)
                            }
                        } else {
                            view?.showSCBAuthorize(scbAuthorizeResponseModel)
                        }
                    }, Consumer { throwable: Throwable ->
                        var scb = SCBStatusResponseModel(0, throwable.localizedMessage)
                        // A failed request is shown as a status with code 0 and the error's
                        // localized message.
                        view?.let {
                            view?.showCheckinSCBStatus(scb)
                        }
                    })
        }
    }

    override fun detachView() {
        view = null
    }
}
