/*
 * Pairs a history presenter that loads a page of history, or one entry's detail by id, with a view
 * whose two display methods both take HistoryModelResponse.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.HistoryModelResponse

class HistoryContract {

    interface HistoryPresenter : BasePresenter<HistoryView> {
        fun loadHistory(page: Int)
        fun loadHistoryDetail(requestHistoryId: Int)
    }

    interface HistoryView : MvpView {
        fun showHistory(history: HistoryModelResponse)
        fun showHistoryDetail(history: HistoryModelResponse)
    }
}
