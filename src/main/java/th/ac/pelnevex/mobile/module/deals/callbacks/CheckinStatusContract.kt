/*
 * Couples a presenter that loads check-in status with a view that shows a daily check-in result,
 * or the no-check-in state through showNoCheckin.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.DailyCheckinResponseModel

class CheckinStatusContract {

    interface CheckinStatusPresenter : BasePresenter<CheckinStatusView> {
        fun loadCheckinStatus()
    }

    interface CheckinStatusView : MvpView {
        fun showCheckinResult(result: DailyCheckinResponseModel)
        fun showNoCheckin()
    }
}
