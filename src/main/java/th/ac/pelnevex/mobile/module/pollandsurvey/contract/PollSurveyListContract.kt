package th.ac.pelnevex.mobile.module.pollandsurvey.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyListModel

/**
 * Groups the view and presenter interfaces for the poll and survey list screen.
 */
object PollSurveyListContract {
    interface PollSurveyListView : c_2 {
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
    interface PollSurveyListPresenter : a_2<PollSurveyListView> {

        /**
         * Responsible to load poll survey list
         */
        fun loadPollSurveyList()
    }
}
