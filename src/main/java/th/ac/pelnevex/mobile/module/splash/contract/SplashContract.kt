package th.ac.pelnevex.mobile.module.splash.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.httpmanager.response.TermsAndConditionResponse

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

    /**
     * The splash activity as SplashPresenter sees it: the results of the start-up loading (remote
     * config, tiles, broadcasts, terms) in the order the presenter reports them.
     */
    interface View : MvpView {
        fun getContext(): Context
        fun onRemoteConfigFailed()
        fun onTileError()
        fun onTileComplete()
        fun onBoardcastsLoaded(boardcasts: BoardcastsResponse)
        fun onBoardcastsError()
        fun showNoInternetDialog()
        fun onTermsLoaded(response: TermsAndConditionResponse)
        fun onTermsFailed()
        fun onTermCurrent()
        fun retryFetchTerms()
        fun showUpdateDialog()
        fun showLocationError()
    }

    interface Presenter : BasePresenter<View>
}
