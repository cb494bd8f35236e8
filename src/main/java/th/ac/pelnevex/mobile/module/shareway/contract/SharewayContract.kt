package th.ac.pelnevex.mobile.module.shareway.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.httpmanager.response.InquirySharewayTermAgreeResponse

/**
 * Groups the view and presenter for fetching and accepting the shareway terms.
 */
public class SharewayContract {
    /**
     * Each callback ends one step of the fetch or accept flow.
     */
    interface SharewayView: c_2 {
        fun showTermError()
        fun showTermDialog(response: InquirySharewayTermAgreeResponse)
        fun onTermAccepted()
        fun showAcceptError()
    }

    interface SharewayPresenter: a_2<SharewayView> {
        fun requestTerm()
        /**
         * Returns the text shown in the terms dialog.
         */
        fun buildTermMessage(response: InquirySharewayTermAgreeResponse): String
        fun acceptTerm()
    }
}
