package th.ac.pelnevex.mobile.module.calendar.activity

import android.content.Context
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.httpmanager.response.TermsAndConditionResponse
import th.ac.pelnevex.mobile.module.splash.contract.SplashContract
import th.ac.pelnevex.mobile.module.splash.presenter.SplashPresenter

/*
 * The splash presenter as the calendar screen uses it: only to load the broadcasts that the main
 * screen needs when the calendar, opened from a push, is the task root.
 */

/** A splash presenter that reports to the calendar screen under the names the screen uses. */
fun SplashPresenter(activity: KuCalendarActivity, view: SplashContract.SplashView): SplashPresenter =
        SplashPresenter(activity, SplashViewReporter(view))

/** Loads the broadcasts (GET InquiryBroadcastService). */
fun SplashPresenter.loadBoardcasts() = fetchBoardcasts()

/** Loads the remote configuration and the tiles. */
fun SplashPresenter.fetchData() = fetchRemoteConfig()

/** Hands the splash presenter's results to a [SplashContract.SplashView]. */
class SplashViewReporter(private val view: SplashContract.SplashView) : SplashContract.View {
    override fun getContext(): Context = view.getContext()
    override fun onRemoteConfigFailed() = view.onLoadingError()
    override fun onTileError() = view.onLoadingError()
    override fun onTileComplete() = view.onLoadingFinish()
    override fun onBoardcastsLoaded(boardcasts: BoardcastsResponse) = view.onBoardcastsLoaded(boardcasts)
    override fun onBoardcastsError() = view.onBoardcastFailure()
    override fun showNoInternetDialog() = view.showNoInternetError()
    override fun onTermsLoaded(response: TermsAndConditionResponse) = view.onTermsLoaded(response)
    override fun onTermsFailed() = view.onTermsEmpty()
    override fun onTermCurrent() = view.onLoadingFinish()
    override fun retryFetchTerms() = view.fetchData()
    override fun showUpdateDialog() = view.showUpdateDialog()
    override fun showLocationError() = view.showError()
}
