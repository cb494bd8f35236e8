package th.ac.pelnevex.mobile.module.login.presenter

import app.base.mvp.core.contract.BasePresenter2
import th.ac.pelnevex.mobile.module.login.contract.LoginUniversityContract

/**
 * The presenter of LoginUniversityFragment (named LoginView by its caller). The screen only starts
 * the OAuth login, so it keeps its view and nothing else.
 */
class LoginView : BasePresenter2<LoginUniversityContract.LoginUniversityView>(), LoginUniversityContract.LoginUniversityPresenter
