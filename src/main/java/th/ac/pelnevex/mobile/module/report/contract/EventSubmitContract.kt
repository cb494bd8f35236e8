package th.ac.pelnevex.mobile.module.report.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse

class EventSubmitContract {
    /**
     * The presenter is typed to EventSubmitView so it can call back the two methods below.
     */
    interface EventSubmitPresenter : a_2<EventSubmitView>  {

    }
    interface EventSubmitView : c_2 {
        fun onSubmitResult(response: EventSubmitRegisResponse)
        /**
         * Reports failure without any detail.
         */
        fun onSubmitError()
    }
}
