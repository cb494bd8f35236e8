/*
 * Implements the empty poll-survey presenter contract with attach and detach methods that do
 * nothing, so no view is held.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.presenter

import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.pollandsurvey.contract.PollSurveyContract.PollSurveyEmptyPresenter

class NoOpPollListView:PollSurveyEmptyPresenter {
    override fun detachView() {

    }

    override fun attachView(mvpView: MvpView?) {

    }


}
