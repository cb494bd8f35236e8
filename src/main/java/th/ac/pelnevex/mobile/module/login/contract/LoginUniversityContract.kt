/*
 * Declares the university login view and a presenter bound to it, both without added methods.
 */
package th.ac.pelnevex.mobile.module.login.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class LoginUniversityContract {

    interface LoginUniversityView : MvpView

    interface LoginUniversityPresenter : BasePresenter<LoginUniversityView>
}
