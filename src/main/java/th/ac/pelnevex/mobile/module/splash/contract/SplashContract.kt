package th.ac.pelnevex.mobile.module.splash.contract

import com.mvp.library.base.core.BasePresenter
import com.mvp.library.base.core.MvpView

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
