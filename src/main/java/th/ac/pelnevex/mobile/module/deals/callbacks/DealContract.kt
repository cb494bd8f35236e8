/*
 * Declares a deal presenter that redeems a deal from a request plus its id, loads deals, and loads
 * one page per request with an Int first-page marker. Its view adds no methods to MvpView.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.requestmodel.DealModelRequest

class DealContract {

    interface DealPresenter : BasePresenter<DealView> {
        fun redeemDeal(request: DealModelRequest, dealId: Int)
        fun loadDeals()
        fun loadDealsPage(request: DealModelRequest, isCallByFirstPage: Int)
    }

    interface DealView : MvpView {

    }
}
