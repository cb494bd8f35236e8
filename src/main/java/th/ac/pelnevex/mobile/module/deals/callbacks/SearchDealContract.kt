/*
 * Pairs a search presenter with a view that shows a deal result or a no-deal state. The presenter
 * has three entry points, a general search, the next page and the first page, and each takes the
 * same request and an optional Int.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.requestmodel.SearchDealRequestModel
import th.ac.pelnevex.mobile.httpmanager.response.DealModelResponse

class SearchDealContract {

    interface SearchDealPresenter : BasePresenter<SearchDealView> {
        fun searchDeals(request: SearchDealRequestModel, parameter: Int?)
        fun searchDealsNextPage(request: SearchDealRequestModel, parameter: Int?)
        fun searchDealsFirstPage(request: SearchDealRequestModel, parameter: Int?)
    }

    interface SearchDealView : MvpView {
        fun showDeal(deal: DealModelResponse)
        fun showNoDeal()
    }
}
