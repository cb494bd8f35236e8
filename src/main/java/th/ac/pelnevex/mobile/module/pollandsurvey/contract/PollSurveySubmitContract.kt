package th.ac.pelnevex.mobile.module.pollandsurvey.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveySubmit

/**
 * Pairs the submit view with the presenter that sends one poll's answers.
 */
object PollSurveySubmitContract {
    interface PollSurveySubmitView : MvpView {
        /** The screen's activity, for the session-expired dialog. */
        fun getContext(): Context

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

    interface PollSurveySubmitPresenter : BasePresenter<PollSurveySubmitView> {

        /**
         * pollId may be null.
         */
        fun submitPollSurvey(pollId : Int?)


    }
}
