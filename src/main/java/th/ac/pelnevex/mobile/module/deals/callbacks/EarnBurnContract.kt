/*
 * Connects a presenter that loads earned and burned points between a begin and an end value with a
 * view that shows the non-null result or a no-data state.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.EarnAndBurnPointMasterResponseModel

class EarnBurnContract {

    interface EarnBurnPresenter : BasePresenter<EarnBurnView> {
        fun loadEarnAndBurnPoints(begin: Int, end: Int)
    }

    interface EarnBurnView : MvpView {
        fun showEarnAndBurnPoints(earnAndBurnPoints: EarnAndBurnPointMasterResponseModel)
        fun showNoData()
    }
}
