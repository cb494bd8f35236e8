package th.ac.pelnevex.mobile.module.pollvote.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse

class PollVoteContract {
    interface PollPresenter : a_2<PollVoteView> {
        /**
         * The choices are choice ids as strings, and a single-vote poll sends exactly one. Both
         * arguments may be null.
         */
        fun submitVote(key: String?, choices: ArrayList<String>?)
    }

    interface PollVoteView : c_2 {
        fun showLocationError()
        fun showSubmitSuccess(dataResponse: EventSubmitRegisResponse)
        fun showSubmitDone(dataResponse: EventSubmitRegisResponse)
    }
}
