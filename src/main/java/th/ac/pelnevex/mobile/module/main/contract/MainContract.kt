package th.ac.pelnevex.mobile.module.main.contract

import android.content.Context
import android.net.Uri
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.httpmanager.response.NotificationResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.TermsAndConditionResponse

/**
 * The main screen (UniversityMainActivity) and its presenter (MainPresenter): remote config, tiles
 * and broadcasts at start, the drawer's notifications, about, log-out and profile picture.
 */
class MainContract {

    interface MainView : MvpView {
        /** The context the presenter hands to the shared HTTP error handler (the activity). */
        fun getContext(): Context

        /** Re-attaches the view after the activity was recreated. */
        fun reattachView() {}

        /** The notification list shows its loading state. */
        fun onLoadingStarted() {}

        fun onRefreshRequired()
        fun onTermsLoaded(term: TermsAndConditionResponse)
        fun onBoardcastsLoaded(k1: BoardcastsResponse)

        /** Broadcasts could not be loaded: the landing screen is shown without them. */
        fun onDataRefreshed()
        fun showNoInternetDialog()
        fun showNoNotifications()
        fun showTryAgainError()
        fun showPublicQrError()

        /** Tiles are stored: the broadcasts are loaded next. */
        fun loadBoardcasts()
        fun onNotificationsLoaded(data: NotificationResponseModel)
        fun onUpdateProfileFailed()
        fun hideLoadingState()
        fun onRequestFailed()
        fun onRequestCompleted()
        fun onProfileImageUpdated()

        /** The local sign-out is done. */
        fun onLogoutSuccess()
    }

    interface Presenter : BasePresenter<MainView> {
        fun fetchRemoteConfig()
        fun loadBoardcasts()
        fun loadAbout()
        fun loadNotifications()
        fun deleteNotification(eventId: Int)
        fun logout()
        fun changeProfileImage(context: Context, uri: Uri?)
    }
}
