package th.ac.pelnevex.mobile.module.login.presenter

import app.base.mvp.core.contract.BasePresenter2
import th.ac.pelnevex.mobile.module.login.contract.LoginBaseContract

/**
 * The presenter of OauthLoginFragment, whose buttons go straight to its listener; it keeps its view
 * and nothing else.
 */
class ForgotPasswordPresenter : BasePresenter2<LoginBaseContract.LoginBaseView>(), LoginBaseContract.LoginBasePresenter
