/*
 * Fetches one page of the user's earn or burn point history and passes it to an attached
 * EarnBurnView. The user key and token are read from AppSettings once, when the presenter is
 * built, and are sent with every request from this instance. attachView must run before
 * loadEarnAndBurnPoints for any result to reach a screen. Replies that arrive after detachView are
 * dropped, because each callback reads the nullable view.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import app.base.mvp.core.contract.MvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.b.a
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.module.deals.callbacks.EarnBurnContract
import th.ac.pelnevex.mobile.utils.AppSettings

class DealEarnPresenter() : EarnBurnContract.EarnBurnPresenter {

    private val token = AppSettings.getInstance().token
    private val userKey = AppSettings.getInstance().userKey
    /**
     * Only the exact stored value "en" gives "EN"; any other value, null included, gives "TH".
     */
    private val language = if ("en" == AppSettings.getInstance().language) "EN" else "TH"
    /**
     * This is null until attachView runs and null again after detachView, so the callbacks below
     * do nothing while no view is attached.
     */
    private var view: EarnBurnContract.EarnBurnView? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(mvpView: MvpView) {
        // This is an unchecked cast: an MvpView that is not an EarnBurnView throws
        // ClassCastException here.
        this.view = mvpView as EarnBurnContract.EarnBurnView
    }

    /**
     * Any fragmentIconResId other than the two matched below makes this call do nothing, and page
     * is passed through unchanged.
     */
    override fun loadEarnAndBurnPoints(page: Int, fragmentIconResId: Int) {
        // 13256 requests the earn list, 33124 the burn list
        when (fragmentIconResId) {
            13256 -> {
                // If dealApi is null, the method returns without sending a request and without
                // telling the view.
                val earnPoint = UniversityHttpManager.getInstance().dealApi ?: return
                earnPoint.getEarnList(
                        userKey,
                        token,
                        page)?.a(AndroidSchedulers.mainThread())?.a(
                        { earnResponse ->
                            run {
                                // Success is a substring test, so "200" passes, "2001" also passes
                                // and "404" fails; a null resultCode throws.
                                if (earnResponse.resultCode!!.contains("200")) {
                                    view?.showEarnAndBurnPoints(earnResponse)
                                } else {
                                    view?.let {
                                        earnResponse.message!!
                                        it.showNoData()
                                    }
                                }
                            }
                        },
                        {
                            // The second lambda ignores its argument and calls showNoData when a
                            // view is attached, just as a non-200 reply does.
                            view?.let {
                                MessageModelResponse("",
                                        "\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e2a\u0e31\u0e0d\u0e0d\u0e32\u0e13\u0e2d\u0e34\u0e19\u0e40\u0e15\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15",
                                        "", "No internet")
                                it.showNoData()
                            }
                        }
                )
            }
            33124 -> {
                // This branch mirrors the earn branch with getBurnList, and both feed the same
                // showEarnAndBurnPoints and showNoData methods.
                val earnPoint = UniversityHttpManager.getInstance().dealApi ?: return
                earnPoint.getBurnList(
                        userKey,
                        token,
                        page)?.a(AndroidSchedulers.mainThread())?.a(
                        { burnResponse ->
                            run {
                                if (burnResponse.resultCode!!.contains("200")) {
                                    view?.showEarnAndBurnPoints(burnResponse)
                                } else {
                                    view?.let {
                                        burnResponse.message!!
                                        it.showNoData()
                                    }
                                }
                            }
                        },
                        {
                            view?.let {
                                MessageModelResponse("",
                                        "\u0e44\u0e21\u0e48\u0e1e\u0e1a\u0e2a\u0e31\u0e0d\u0e0d\u0e32\u0e13\u0e2d\u0e34\u0e19\u0e40\u0e15\u0e2d\u0e23\u0e4c\u0e40\u0e19\u0e47\u0e15",
                                        "", "No internet")
                                it.showNoData()
                            }
                        }
                )
            }
        }
    }
}
