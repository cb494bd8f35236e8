package th.ac.pelnevex.mobile.module.pollandsurvey.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyListModel

/**
 * Groups the view and presenter interfaces for the poll and survey list screen.
 */
object PollSurveyListContract {
    interface PollSurveyListView : MvpView {
        /** The screen's activity, for the session-expired dialog. */
        fun getContext(): Context

        /**
         * Responsible to show loading progress
         */
        fun showLoading()

        /**
         * Responsible to return list of PollSurvey
         *
         * @param result [PollSurveyListModel]
         */
        fun showPollSurveyList(result: PollSurveyListModel)

    }

    /**
     * The presenter is typed to PollSurveyListView, so it can only drive that view.
     */
    interface PollSurveyListPresenter : BasePresenter<PollSurveyListView> {

        /**
         * Responsible to load poll survey list
         */
        fun loadPollSurveyList()
    }
}
