package th.ac.pelnevex.mobile.module.splash.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class SplashContract {

    /**
     * View callbacks for the splash screen, paired with SplashPresenter below.
     */
    interface SplashView : MvpView {
        fun navigateToMain()
        fun showUpdateDialog()
        fun showError()
    }

    interface SplashPresenter : BasePresenter<SplashView> {
        fun startSplash()
    }
}
