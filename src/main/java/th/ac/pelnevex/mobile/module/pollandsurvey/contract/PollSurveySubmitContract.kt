package th.ac.pelnevex.mobile.module.pollandsurvey.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveySubmit

/**
 * Pairs the submit view with the presenter that sends one poll's answers.
 */
object PollSurveySubmitContract {
    interface PollSurveySubmitView : c_2 {
        /**
         * Responsible to show loading progress
         */
        fun showLoading()

        /**
         * Responsible to show the submit result
         *
         * @param result [PollSurveySubmit]
         */
        fun showSubmitResult(result: PollSurveySubmit)

        fun showSubmitError(result: PollSurveySubmit)
    }

    interface PollSurveySubmitPresenter : a_2<PollSurveySubmitView> {

        /**
         * pollId may be null.
         */
        fun submitPollSurvey(pollId : Int?)


    }
}
