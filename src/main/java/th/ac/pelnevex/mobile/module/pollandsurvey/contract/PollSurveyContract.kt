package th.ac.pelnevex.mobile.module.pollandsurvey.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

/**
 * Both interfaces declare no members of their own beyond those inherited.
 */
object PollSurveyContract {
    interface PollSurveyEmptyView : c_2 {

    }

    interface PollSurveyEmptyPresenter : a_2<PollSurveyEmptyView> {
    }
}
