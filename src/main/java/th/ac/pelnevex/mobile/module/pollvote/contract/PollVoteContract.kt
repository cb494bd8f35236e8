package th.ac.pelnevex.mobile.module.pollvote.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse

class PollVoteContract {
    interface PollPresenter : BasePresenter<PollVoteView> {
        /**
         * The choices are choice ids as strings, and a single-vote poll sends exactly one. The key
         * may be null.
         */
        fun submitVote(key: String?, choices: ArrayList<String>)
    }

    interface PollVoteView : MvpView {
        /** The screen's activity, for the session-expired dialog. */
        fun getContext(): Context
        fun showLocationError()
        fun showSubmitSuccess(dataResponse: EventSubmitRegisResponse)
        fun showSubmitDone(dataResponse: EventSubmitRegisResponse)
    }
}
