/*
 * Declares the Shareway terms contract. The presenter fetches the terms, turns a terms response
 * into display text, and records acceptance. The view receives one callback for each outcome: the
 * terms dialog or an error for a fetch, and acceptance or an error for an accept.
 */
package th.ac.pelnevex.mobile.module.shareway.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.InquirySharewayTermAgreeResponse

public class SharewayContract {
    interface SharewayView: MvpView {
        /** The host activity; the presenter hands it an expired session. */
        fun getContext(): Context
        fun showTermError()
        fun showTermDialog(response: InquirySharewayTermAgreeResponse)
        fun onTermAccepted()
        fun showAcceptError()
    }

    interface SharewayPresenter: BasePresenter<SharewayView> {
        fun requestTerm()
        fun buildTermMessage(response: InquirySharewayTermAgreeResponse): String
        fun acceptTerm()
    }
}
