/*
 * Pairs a login base view with a presenter typed to that view.
 */
package th.ac.pelnevex.mobile.module.login.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class LoginBaseContract {
    interface LoginBaseView : MvpView

    interface LoginBasePresenter : BasePresenter<LoginBaseView>
}
