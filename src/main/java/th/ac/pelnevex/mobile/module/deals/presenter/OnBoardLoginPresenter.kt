/*
 * Renews the login token for OnBoardActivity when reload is called. It sends loginOAuthFromDeal
 * with the device id, app version and xAuthorization from AppSettings, plus two fixed strings. On
 * success the new token is stored in AppSettings and the activity's own presenter loads the page;
 * on failure an error message is shown in a dialog. The activity is held from the constructor, and
 * attachView and detachView do nothing.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import app.base.mvp.core.contract.MvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.LoginOAuthByDealModel
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.module.deals.activity.OnBoardActivity
import th.ac.pelnevex.mobile.module.deals.callbacks.ReloadContract
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings

/**
 * view may be null, in which case replies are still handled but nothing is loaded or shown.
 */
class OnBoardLoginPresenter(private var view: OnBoardActivity?) : ReloadContract.ReloadPresenter {

    /** Built from the activity as its ReloadView (the only ReloadView there is). */
    constructor(view: ReloadContract.ReloadView) : this(view as OnBoardActivity?)

    override fun attachView(view: MvpView) {

    }

    override fun reload() {
        AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)

        val appVersion = AppSettings.getInstance().getAppVersion(ApplicationContextor.getInstance().context!!)
        val apiKey = AppSettings.getInstance().xAuthorization

        // loginOAuthApi!! throws before any request is sent if the API is not set.
        UniversityHttpManager.getInstance().loginOAuthApi!!
                .loginOAuthFromDeal(
                        AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!),
                        "SWU",
                        "003",
                        AppSettings.getInstance().getAppVersion(ApplicationContextor.getInstance().context!!),
                        AppSettings.getInstance().xAuthorization)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { o1 ->
                    val loginOAuthResponse = o1 as LoginOAuthByDealModel
                    // The token is saved before loadPage runs, so anything that reads the
                    // AppSettings token afterwards, such as favoriteDeal and unFavoriteDeal, gets
                    // the new one.
                    AppSettings.getInstance().token = loginOAuthResponse.data.token
                    view?.let {
                        it.presenter?.loadPage()
                    }
                }, Consumer { throwable ->
                    view?.let {
                        // No response is available here: the failure's own message is shown.
                        val response: MessageModelResponse? = MessageModelResponse("", throwable.message, "", throwable.message)
                        response!!
                        // Language "en" picks messageEn and anything else picks messageTh, the
                        // same split as the langCode rule in the other presenters.
                        val message = if ("en" == AppSettings.getInstance().language) {
                            response.messageEn
                        } else {
                            response.messageTh
                        }

                        it.showDialog(message)
                    }
                })
    }

    override fun detachView() {

    }

}
