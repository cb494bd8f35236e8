package th.ac.pelnevex.mobile.module.login.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

/**
 * View and presenter types for the base login; neither adds members.
 */
class LoginBaseContract {
    interface LoginBaseView : c_2

    interface LoginBasePresenter : a_2<LoginBaseView>
}
