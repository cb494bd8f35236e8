/*
 * Declares an MVP view and presenter pair that add nothing to MvpView and BasePresenter.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

object PollSurveyContract {
    interface PollSurveyEmptyView : MvpView {

    }

    interface PollSurveyEmptyPresenter : BasePresenter<PollSurveyEmptyView> {
    }
}
