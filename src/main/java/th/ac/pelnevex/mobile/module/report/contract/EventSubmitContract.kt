package th.ac.pelnevex.mobile.module.report.contract

import app.base.mvp.core.contract.BasePresenter
import android.content.Context
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse

class EventSubmitContract {
    /**
     * The presenter is typed to EventSubmitView so it can call back the two methods below.
     */
    interface EventSubmitPresenter : BasePresenter<EventSubmitView>  {

    }
    interface EventSubmitView : MvpView {
        /** The screen's context, which the presenter hands to the shared error handler. */
        fun getContext(): Context?
        fun onSubmitResult(response: EventSubmitRegisResponse)
        /**
         * Reports failure without any detail.
         */
        fun onSubmitError()
    }
}
