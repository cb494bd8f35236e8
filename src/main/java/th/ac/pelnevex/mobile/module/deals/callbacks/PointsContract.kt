/*
 * Declares a points presenter that loads by page or range and redeems, cancels a redemption or
 * deletes by Int id. Its view adds nothing to MvpView.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class PointsContract {

    interface PointsPresenter : BasePresenter<PointsView> {
        fun loadPoints(page: Int)
        fun loadPointsRange(begin: Int, end:Int)
        fun redeemPoints(id: Int)
        fun cancelRedeem(id: Int)
        fun deletePoints(id: Int)
    }

    interface PointsView  : MvpView {

    }
}
