package th.ac.pelnevex.mobile.module.login.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

class LoginUniversityContract {

    /**
     * View and presenter types for this screen; neither adds members.
     */
    interface LoginUniversityView : c_2

    interface LoginUniversityPresenter : a_2<LoginUniversityView>
}
