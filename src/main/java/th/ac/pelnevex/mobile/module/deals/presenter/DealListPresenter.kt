/*
 * Fills the tab bar of a DealListActivity with deal categories and fetches pages of deals or
 * favorite deals for it. The activity is passed to the constructor and held for the presenter's
 * whole life, and attachView and detachView leave it untouched. loadDeals writes category,
 * defaultTitle and categoryName on the activity and adds one tab per category. redeemDeal and
 * loadDealsPage both hand their lists to onDealsLoaded. The credentials and language are read from
 * AppSettings once, at construction.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import android.support.design.widget.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.requestmodel.DealModelRequest
import th.ac.pelnevex.mobile.httpmanager.response.DealModelResponse
import th.ac.pelnevex.mobile.module.deals.activity.DealListActivity
import th.ac.pelnevex.mobile.module.deals.callbacks.DealContract
import th.ac.pelnevex.mobile.utils.AppSettings
import io.b.*

class DealListPresenter(mView: DealListActivity) : DealContract.DealPresenter {

    // This is set only by the constructor and is never cleared in this class.
    private var view: DealListActivity? = mView
    private val token = AppSettings.getInstance().token
    private val userKey = AppSettings.getInstance().userKey
    // Only the exact stored value "en" yields "EN"; any other value yields "TH".
    private val language = if("en" == AppSettings.getInstance().language) "EN" else "TH"

    // Despite its name, this requests one page of the deal list filtered by request, in the stored
    // language. Only replies whose resultCode contains "200" reach onDealsLoaded. Other replies
    // are dropped, and the second lambda is empty.
    override fun redeemDeal(request: DealModelRequest, page: Int) {
        var dealResponse: DealModelResponse? = null
        // dealApi!! throws NullPointerException at once if the API is not set up, whereas
        // DealEarnPresenter returns quietly in that case.
        UniversityHttpManager
                .getInstance()
                .dealApi!!
                .getDealList(userKey, token, language, page, request)
                .a(AndroidSchedulers.mainThread())
                .a(
                        { dealGetResponse ->
                            run {
                                if (dealGetResponse.resultCode!!.contains("200")) {
                                    dealResponse = dealGetResponse
                                    view?.onDealsLoaded(dealGetResponse)
                                }
                            }
                        },
                        {}
                )
    }

    override fun detachView() {
    }

    override fun attachView(mvpView: MvpView) {

    }

    // Fetches the category list and builds one tab per category from it. Existing tabs are never
    // removed, so calling this twice adds a second set of tabs.
    override fun loadDeals() {
        UniversityHttpManager
                .getInstance()
                .dealApi!!
                .getDealCategoryList(userKey, token)
                .a(AndroidSchedulers.mainThread())
                .a(
                        {
                            if (view != null) {
                                // The reply is stored on the activity first and then read back
                                // through it, so the loop works from what the activity holds.
                                view?.category = it
                                val category = view?.category
                                if (category != null && category.data != null) {
                                    val size = category.data!!.size
                                    for (l in 0 until size) {
                                        // The tab text follows the app language, but categoryName
                                        // always gets the English name. After the loop, both
                                        // fields hold the last category's values: for example,
                                        // categories A and B give tabs A and B and leave
                                        // defaultTitle at B.
                                        view!!.defaultTitle = if("en" == AppSettings.getInstance().language) category.data!![l].dealCategoryNameEn else category.data!![l].dealCategoryNameTh
                                        view!!.categoryName = category.data!![l].dealCategoryNameEn
                                        // Each new tab is made from the same TabLayout it is added
                                        // to, and its text is the title set just above.
                                        view!!.findViewById<TabLayout>(R.id.tabDeal)
                                                .addTab(view!!.findViewById<TabLayout>(R.id.tabDeal)
                                                        .newTab()
                                                        .setText(view!!.defaultTitle))
                                    }
                                }
                                // Gravity and scroll mode are set even when the reply has no data,
                                // which leaves an empty tab bar configured as centred and
                                // scrollable.
                                view!!.findViewById<TabLayout>(R.id.tabDeal).tabGravity = TabLayout.GRAVITY_CENTER
                                view!!.findViewById<TabLayout>(R.id.tabDeal).tabMode = TabLayout.MODE_SCROLLABLE
                            }
                         },
                        {}
                )
    }

    // Requests one page of the user's favorite deals, which goes to the same onDealsLoaded as
    // redeemDeal. A null dealApi skips the call, and the second lambda only prints the stack trace
    // of its argument.
    override fun loadDealsPage(request: DealModelRequest, page: Int) {
        UniversityHttpManager.getInstance().dealApi?.getFavortiteDealList(userKey,
                token,
                language,
                page,
                request)?.a(AndroidSchedulers.mainThread())?.a(
                { dealGetResponse ->
                    run {
                        if (dealGetResponse.resultCode!!.contains("200")) {
                            view!!.onDealsLoaded(dealGetResponse)
                        }
                    }
                },
                {
                    it.printStackTrace()
                }
        )
    }
}
