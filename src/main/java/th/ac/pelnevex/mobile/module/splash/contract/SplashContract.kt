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

        /*
         * What a screen that loads only the broadcasts (the calendar opened from a push) is told;
         * the splash fragment needs none of it.
         */
        fun getContext(): Context
        fun onBoardcastsLoaded(boardcastsResponse: BoardcastsResponse?) {}
        fun onBoardcastFailure() {}
        fun showNoInternetError() {}
        fun createProgressDialog() {}
        fun onTermsLoaded(termsAndConditionResponse: TermsAndConditionResponse?) {}
        fun onTermsEmpty() {}
        fun onLoadingStart() {}
        fun onLoadingFinish() {}
        fun onLoadingError() {}
        fun fetchData() {}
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
