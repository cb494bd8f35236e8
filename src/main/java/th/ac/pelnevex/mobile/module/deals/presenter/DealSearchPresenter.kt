/*
 * Runs deal searches against three dealApi endpoints. Each call sends the user id, token, language
 * code, page and request model, observes on the main thread, and routes the response to showDeal
 * or showNoDeal. The view is set by attachView and cleared by detachView. Because every callback
 * goes through view?, responses that arrive after detach are dropped. Errors are only printed to
 * the log.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.requestmodel.SearchDealRequestModel
import th.ac.pelnevex.mobile.httpmanager.response.DealModelResponse
import th.ac.pelnevex.mobile.module.deals.callbacks.SearchDealContract
import th.ac.pelnevex.mobile.utils.AppSettings

class DealSearchPresenter : SearchDealContract.SearchDealPresenter {

    /**
     * Token, user id and language are read once, when the presenter is built, so later changes in
     * AppSettings are not seen by this instance.
     */
    private val token = AppSettings.getInstance().getToken()
    private val userId = AppSettings.getInstance().getUserId()
    /**
     * Only the exact string "en" maps to "EN". Any other value, including null, gives "TH".
     */
    private val language = if("en"==AppSettings.getInstance().getLanguage()) "EN" else "TH"

    private var view:SearchDealContract.SearchDealView? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(view: MvpView?) {
        // The cast throws ClassCastException for a view of another type; a null view stays null.
        this.view = view as SearchDealContract.SearchDealView?
    }

    override fun searchDeals(model: SearchDealRequestModel, page: Int?) {
        // The !! throws when dealApi is null. searchDealsNextPage uses safe calls instead and
        // quietly skips the request in that case.
        UniversityHttpManager.getInstance().dealApi!!.searchDeal(userId, token, language, page, model)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A code counts as success if it contains "200" anywhere, for example "200" or
                    // "S200". A null code fails the !!.
                    if (it.resultCode!!.contains("200")) {
                        view?.showDeal(it)
                    } else {
                        view?.showNoDeal()
                    }
                }, {
                    // Failures are only logged; the view gets neither showDeal nor showNoDeal.
                    it.printStackTrace()
                })
    }

    override fun searchDealsNextPage(model: SearchDealRequestModel, page: Int?) {
        // This method calls the searchFavoriteDeal endpoint, then handles the response exactly
        // like searchDeals.
        UniversityHttpManager.getInstance().dealApi?.searchFavoriteDeal(userId, token, language, page, model)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    if (it.resultCode!!.contains("200")) {
                        view?.showDeal(it)
                    } else {
                        view?.showNoDeal()
                    }
                }, {
                    it.printStackTrace()
                })
    }

    override fun searchDealsFirstPage(model: SearchDealRequestModel, page: Int?) {
        // This method calls the searchHistory endpoint, with the same success test and view
        // routing as searchDeals.
        UniversityHttpManager.getInstance().dealApi!!.searchHistory(userId, token, language, page, model)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.resultCode!!.contains("200")) {
                        view?.showDeal(it)
                    } else {
                        view?.showNoDeal()
                    }
                }, {
                    it.printStackTrace()
                })
    }

}
