/*
 * Fetches the detail of one redeemed deal again and, on a reply whose resultCode contains "200",
 * stores it on the DealRedeemActivity. It then asks the activity to refresh its payment section
 * and create a progress dialog. The request is subscribed with two Consumer objects:
 * RedeemResultConsumer holds the presenter and reads its view, and RedeemErrorLogger prints
 * failures. The activity comes in through the constructor, and attachView and detachView do
 * nothing.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import app.base.mvp.core.contract.MvpView
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.httpmanager.response.RedeemResponseModel
import th.ac.pelnevex.mobile.module.deals.activity.DealRedeemActivity
import th.ac.pelnevex.mobile.module.deals.callbacks.ContractPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import io.reactivex.android.schedulers.AndroidSchedulers
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager

class DealRedeemPresenter(mView: DealRedeemActivity) : ContractPresenter {

    /**
     * The argument is cast to Throwable, so any other value throws ClassCastException.
     */
    object RedeemErrorLogger: Consumer<Any?> {
        override fun accept(t: Any?) {
            (t as Throwable).printStackTrace()
        }
    }

    class RedeemResultConsumer(private val presenter: DealRedeemPresenter):
            Consumer<Any?> {
        override fun accept(response: Any?) {
            // Any value that is not a RedeemResponseModel fails this cast, and a null resultCode
            // fails the next line.
            val responseRedeem = response as RedeemResponseModel
            if (responseRedeem.resultCode!!.contains("200")) {
                presenter.view?.let {
                    // redeemResponse is assigned first, so the new reply is already stored when
                    // the two calls below run.
                    it.redeemResponse = responseRedeem
                    it.updatePaymentSection()
                    it.createProgressDialog()
                }
            }
        }
    }

    private var view: DealRedeemActivity? = mView
    val language = if("en" == AppSettings.getInstance().language) "EN" else "TH"

    override fun detachView() {
    }

    override fun attachView(mvpView: MvpView) {
    }


    /**
     * Loads a redemption of the history list again (POST history/dealRedeemDetail with its user
     * redeem id); RedeemResultConsumer then shows its code or SCB Easy payment.
     */
    fun getResponseFromUrl(userRedeemDealId: Int) {
        // Here the user key and token are read from AppSettings at call time, not at construction
        // as language is.
        UniversityHttpManager.getInstance().dealApi
                .getRedeemHistoryDetail(AppSettings.getInstance().userKey, AppSettings.getInstance().token, language, userRedeemDealId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RedeemResultConsumer(this), RedeemErrorLogger)
    }
}
