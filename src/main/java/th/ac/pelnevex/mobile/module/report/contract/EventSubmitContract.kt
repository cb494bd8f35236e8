package th.ac.pelnevex.mobile.module.report.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse

class EventSubmitContract {
    /**
     * The presenter is typed to EventSubmitView so it can call back the two methods below.
     */
    interface EventSubmitPresenter : BasePresenter<EventSubmitView>  {

    }
    interface EventSubmitView : MvpView {
        fun onSubmitResult(response: EventSubmitRegisResponse)
        /**
         * Reports failure without any detail.
         */
        fun onSubmitError()
    }
}
