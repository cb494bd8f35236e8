/*
 * Holds an EarnAndBurnActivity plus the token, user id and language code read from AppSettings at
 * construction. It makes no requests, and attachView and detachView do nothing.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.deals.activity.EarnAndBurnActivity
import th.ac.pelnevex.mobile.module.deals.callbacks.EmptyContract
import th.ac.pelnevex.mobile.utils.AppSettings

class EarnAndBurnPresenter(private var view: EarnAndBurnActivity): EmptyContract.EmptyPresenter {

    private val token = AppSettings.getInstance().getToken()
    private val userId = AppSettings.getInstance().getUserId()
    private val language = if("en"==AppSettings.getInstance().getLanguage()) "EN" else "TH"

    override fun attachView(view: MvpView?) {
    }

    override fun detachView() {
    }
}
