/*
 * Drives the main screen: it copies Firebase remote config values into AppSettings, then calls
 * UniversityHttpManager for menu tiles, broadcasts, terms, notifications, notification deletion,
 * profile image upload and logout, and reports each outcome to the attached MainView. Every
 * request result is observed on the Android main thread, and most are handed to small consumer
 * classes that hold the presenter and reach the screen through its view field, so attachView must
 * run before any load call. The start-up chain is fetchRemoteConfig, then the tile request inside
 * RemoteConfigCompleteListener, then the view's loadBoardcasts once that request ends. Result code
 * 20000 selects the success path in the terms, broadcast and logout consumers.
 */
package th.ac.pelnevex.mobile.module.main.presenter

import app.base.mvp.core.contract.MvpView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import th.ac.pelnevex.mobile.httpmanager.requestmodel.LogoutRequestModel
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.exception.UnknownResponseException
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.httpmanager.response.CommonResponse
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.ListMainMenuData
import th.ac.pelnevex.mobile.httpmanager.response.NotificationResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.TermsAndConditionResponse
import th.ac.pelnevex.mobile.httpmanager.response.TileResponse
import th.ac.pelnevex.mobile.httpmanager.response.UniversityCampus
import th.ac.pelnevex.mobile.module.main.contract.MainContract.MainView
import th.ac.pelnevex.mobile.module.main.contract.MainContract.Presenter
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.realm.UserProfileModel
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.universityCampus
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class MainPresenter : Presenter {

    /**
     * Set only by attachView and read by every consumer; those that use view!! throw if no view
     * was attached, the others skip the call.
     */
    var view: MainView? = null

    override fun detachView() {

    }

    override fun attachView(mvpView: MvpView) {
        // Any MvpView that is not a MainView makes this cast throw ClassCastException.
        view = mvpView as MainView
    }

    /**
     * Clears the local session: it puts the device back on the "All" topic, drops the topic stored
     * in AppSettings, tells the view the logout succeeded, empties the access token and refreshes
     * the Realm profiles. The unsubscribe reads AppSettings.topic before anything here changes it,
     * and both logout consumers call this whatever the server answered.
     */
    fun loadHomeData() {
        FirebaseMessaging.getInstance().subscribeToTopic("All")
        FirebaseMessaging.getInstance().unsubscribeFromTopic(AppSettings.getInstance().topic)
        view!!.onLogoutSuccess()
        AppSettings.getInstance().accessToken = ""
        UniversityRealmUtils.getInstance().refreshProfiles()
    }

    object EmptyAction : Action {
        override fun run() { /* DO NOTHING */
        }

    }

    /**
     * T is unchecked, so the cast fixes the item type; a different item throws ClassCastException,
     * which RxJava passes to the error consumer of the same subscribe.
     */
    class TermsConsumer<T>(private val presenter: MainPresenter) : Consumer<T> {
        override fun accept(t: T) {
            val termAndConditionResponse = t as TermsAndConditionResponse
            if (termAndConditionResponse.resultCode == 20000) {
                presenter.view?.onTermsLoaded(termAndConditionResponse)
            } else {
                presenter.view?.showTryAgainError()
            }

        }
    }

    class TermsErrorConsumer<T>(private val presenter: MainPresenter) : Consumer<T> {
        override fun accept(t: T) {
            (t as Throwable).printStackTrace()
            presenter.view?.showTryAgainError()
        }
    }

    /**
     * Receives both transport errors and the ResponseErrorException that BroadcastsConsumer
     * throws, because RxJava turns an exception thrown in onNext into an onError call. Unknown
     * responses show the no-internet dialog, the 42202 flag goes to handleError with the view's
     * context cast to UniversityBaseActivity, and anything else just ends the refresh.
     */
    class BroadcastErrorConsumer<T>(private val presenter: MainPresenter) : Consumer<T> {
        override fun accept(t: T) {
            val throwable = t as Throwable
            throwable.printStackTrace()
            if (throwable is UnknownResponseException) {
                presenter.view?.showNoInternetDialog()
            } else if (throwable is ResponseErrorException) {
                val ex = throwable
                if (ex.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(ex, presenter.view?.getContext() as UniversityBaseActivity, false)
                } else {
                    presenter.view?.onDataRefreshed()
                }
            } else {
                presenter.view?.onDataRefreshed()
            }
        }
    }

    class BroadcastsConsumer<T>(private val presenter: MainPresenter) : Consumer<T> {
        override fun accept(t: T) {
            val response = t as BoardcastsResponse
            // When isUniversityId accepts the code it is rethrown as a ResponseErrorException, so
            // BroadcastErrorConsumer decides how to treat it; only after that check does 20000
            // count as success.
            if (UniversityFormatUtils.getInstance().isUniversityId(response.resultCode)) {
                throw ResponseErrorException(ExceptionResponse(
                        response.resultCode.toString(),
                        response.resultDescription, response.developerMessage))
            } else if (response.resultCode == 20000) {
                presenter.view?.onBoardcastsLoaded(response)
            } else {
                presenter.view?.onDataRefreshed()
            }
        }
    }

    /**
     * Same branching as BroadcastErrorConsumer without the no-internet case: every error other
     * than a ResponseErrorException flagged 42202 ends in onRequestFailed.
     */
    class ErrorHandlerConsumer<T>(private val presenter: MainPresenter) : Consumer<T> {
        override fun accept(t: T) {
            val throwable = t as Throwable
            throwable.printStackTrace()
            if (throwable is ResponseErrorException) {
                val ex = throwable
                if (ex.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(ex, presenter.view?.getContext() as UniversityBaseActivity, false)
                } else {
                    presenter.view?.onRequestFailed()
                }
            } else {
                presenter.view?.onRequestFailed()
            }

        }
    }

    class NotificationConsumer<T>(private val presenter: MainPresenter) : Consumer<T> {
        override fun accept(t: T) {
            val notificationResponse = t as NotificationResponseModel
            // Codes accepted by isUniversityId are rethrown so ErrorHandlerConsumer handles them;
            // unlike the terms and broadcast consumers, every other code counts as loaded.
            if (UniversityFormatUtils.getInstance().isUniversityId(notificationResponse.resultCode.toInt())) {
                throw ResponseErrorException(ExceptionResponse(notificationResponse.resultCode.toString(), notificationResponse.resultDescription, notificationResponse.developerMessage))
            } else {
                presenter.view?.onNotificationsLoaded(notificationResponse)
            }

        }
    }

    /**
     * The Volley error is ignored and only onUpdateProfileFailed is sent, which is why
     * changeProfileImage can call it with null.
     */
    class ReloadListener(private val presenter: MainPresenter) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError?) {
            presenter.view?.onUpdateProfileFailed()
        }
    }

    /**
     * Expects the response as JSON text holding data.profileImageUrl; if either member is missing,
     * Gson's get returns null and the next call throws.
     */
    class ProfileImageConsumer<T>(private val presenter: MainPresenter) : Response.Listener<T> {
        override fun onResponse(response: T) {
            val valueReturn = response as String
            val globalInfo = Gson().fromJson(valueReturn, JsonObject::class.java)

            val data = globalInfo.get("data").asJsonObject
            val profileImage = data.get("profileImageUrl").asString
            val realmUtils = UniversityRealmUtils.getInstance()
            val profiles = realmUtils.realm!!.where(UserProfileModel::class.java).findAll()
            // store the new image url on every stored profile
            Observable.fromIterable(profiles)
                    .filter { it.isValid }
                    .map { it }
                    .subscribe { profile ->
                        realmUtils.realm!!.executeTransaction { profile.profileImageUrl = profileImage }
                    }
            // Sent only after the transactions above have run, since fromIterable emits
            // synchronously on this thread.
            presenter.view?.onProfileImageUpdated()        }
    }

    /**
     * Runs once the remote config fetch ends, successful or not: on success the fetched values are
     * activated first, otherwise the reads below return what remote config already holds. It
     * copies the values into AppSettings, then requests the tiles and, when that request ends
     * either way, asks the view to load the broadcasts.
     */
    class RemoteConfigCompleteListener(private val presenter: MainPresenter, private val remoteConfig: FirebaseRemoteConfig) : OnCompleteListener<Void> {

        override fun onComplete(task: Task<Void>) {
            if (task.isSuccessful()) {
                remoteConfig.activateFetched()
            }
            val stringCampus = remoteConfig.getString("KU_CAMPUS_LOCATIONS")
            val stringDeal = remoteConfig.getString("KU_MY_DEALS")
            val stringKuFeedback = remoteConfig.getString("KU_FEEDBACK")
            val isPayByEasy = remoteConfig.getString("KU_PAY_BY_EASY")
            val authorization = remoteConfig.getString("API_AUTH_KEY")
            val dealAuthorization = remoteConfig.getString("API_KEY_DEALS")
            val currentApp = remoteConfig.getString("CURRENT_APP_VERSION")
            val forceApp = remoteConfig.getBoolean("IS_FORCE_UPDATE_APP")
            val virtualCardEn = remoteConfig.getString("VIRTUAL_CARD_CONTACT_EN")
            val virtualCardTh = remoteConfig.getString("VIRTUAL_CARD_CONTACT_TH")
            val virtualCardTelTh = remoteConfig.getString("VIRTUAL_CARD_CONTACT_TEL_TH")
            val virtualCardTelEn = remoteConfig.getString("VIRTUAL_CARD_CONTACT_TEL_EN")
            val uidCheck = remoteConfig.getString("UID_CHECK_FLAG")
            val routeBus = remoteConfig.getString("IS_TURN_ON_BUS_ROUTE")


            val gson = Gson()
            // The campus key holds JSON that Gson maps onto UniversityCampus; the pay and bus
            // route flags below become true only for the exact string "Y".
            val bean = gson.fromJson(stringCampus, UniversityCampus::class.java)
            val appSettings = AppSettings.getInstance()
            appSettings.universityCampus = bean
            appSettings.myDealsPath = stringDeal
            appSettings.kuFeedbackPath = stringKuFeedback
            appSettings.isPayByEasy = "Y" == isPayByEasy
            appSettings.xAuthorization = authorization
            appSettings.currentAppVersion = currentApp
            appSettings.virtualCardContactEn = virtualCardEn
            appSettings.virtualCardContactEn = virtualCardEn
            appSettings.virtualCardContactTh = virtualCardTh
            appSettings.virtualCardContactTelTh = virtualCardTelTh
            appSettings.virtualCardContactTelEn = virtualCardTelEn
            appSettings.uidCheckFlag = uidCheck
            appSettings.isForceUpdateApp = java.lang.Boolean.valueOf(forceApp)
            appSettings.isTurnOnBusRoute = "Y" == routeBus
            appSettings.dealAuthorization = dealAuthorization
            if (task.isComplete()) {

                ///////////////////////////////////// call api tile ///////////////////////////////////////////////////////////////

                val strRefUserId = AppSettings.getInstance().getUserId()
                val strDeviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
                val httpManager = UniversityHttpManager.getInstance()
                var accessToken = ""
                // The if is an expression: both branches return the getTile Observable, and the
                // observeOn and subscribe below attach to whichever branch ran. A logged-out user
                // sends an empty token.
                if (appSettings.isLoggedIn) {
                    accessToken = appSettings.accessToken
                    httpManager.directMainApi!!.getTile(strDeviceId, "SWU",
                            "001", strRefUserId, appSettings.accessToken)

                } else {
                    httpManager.directMainApi!!.getTile(strDeviceId, "SWU",
                            "001", strRefUserId, accessToken)

                }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            val tile = (it as TileResponse).data

                            // A stored custom menu keeps its own order and entries; each menu
                            // whose id matches a tile takes that tile's display, coming-soon,
                            // lock, auth, name and image values. For custom ids [3, 7] and tile
                            // ids [7, 9], menu 7 is overwritten, menu 3 stays as it was and tile 9
                            // is not added; if two tiles share an id the later one wins.
                            if (!appSettings.customMenuJson.isBlank()){
                                val tilePage1 = gson.fromJson(appSettings.customMenuJson, ListMainMenuData::class.java)
                                for (i in 0 until tilePage1.menus.size) {
                                    for (a in 0 until tile.tile.size) {
                                        if (tilePage1.menus[i].id == tile.tile[a].id) {
                                            tilePage1.menus[i].isDisplay = tile.tile[a].isDisplay
                                            tilePage1.menus[i].isComingSoon = tile.tile[a].isComingSoon
                                            tilePage1.menus[i].isLock = tile.tile[a].isLock
                                            tilePage1.menus[i].isRequireAuth = tile.tile[a].isRequireAuth

                                            tilePage1.menus[i].nameEn = tile.tile[a].nameEn
                                            tilePage1.menus[i].nameTh = tile.tile[a].nameTh

                                            tilePage1.menus[i].androidImages = tile.tile[a].androidImages

                                        }
                                    }

                                }
                                appSettings.customMenuJson = gson.toJson(tilePage1)
                            }


                            // The whole tile response is stored as the main menu, whether or not a
                            // custom menu exists.
                            appSettings.mainMenuJson = gson.toJson(it)

                        }, {
                            // Broadcasts load after the tile request ends through either the error
                            // or the completion callback, so a failed tile request only skips the
                            // menu updates.
                            presenter.view?.loadBoardcasts()
                        }, {
                            presenter.view?.loadBoardcasts()
                        })

            }
        }


    }

    /**
     * The local session is cleared through loadHomeData whatever the server returns; only code
     * 20000 is tracked as a Logout_select event, and other codes show the retry error first.
     */
    class LogoutCheckConsumer<T>(private val presenter: MainPresenter) : Consumer<T> {
        override fun accept(t: T) {
            if (20000 == (t as CommonResponse).resultCode) {
                presenter.loadHomeData()
                UniversityAnalyticUtils.getInstance().trackEvent("Logout_select", null)
            } else {
                presenter.view!!.showTryAgainError()
                presenter.loadHomeData()
            }

        }
    }

    /**
     * A failed logout call still clears the session locally, after the retry error is shown.
     */
    class LogoutErrorConsumer<T>(private val presenter: MainPresenter) : Consumer<T> {
        override fun accept(t: T) {
            (t as Throwable).printStackTrace()
            presenter.view!!.showTryAgainError()
            presenter.loadHomeData()
        }
    }

    class ViewErrorConsumer<T>(private val presenter: MainPresenter) : Consumer<T> {
        override fun accept(t: T) {
            (t as Throwable).printStackTrace()
            presenter.view!!.onRequestFailed()
        }
    }

    /**
     * Used by deleteNotification, whose doOnNext has already started loadNotifications before this
     * reports completion.
     */
    class ViewRefreshConsumer<T>(private val presenter: MainPresenter) : Consumer<T> {
        override fun accept(t: T) {
            presenter.view!!.onRequestCompleted()
        }
    }

    /**
     * Computed on each read, so every request asks AppSettings for the device id again;
     * ApplicationContextor's context must be set or the !! throws.
     */
    private val deviceId: String
        get() = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)

    /**
     * Remote config first; its listener stores the values, fetches the tiles and then has the view
     * load the broadcasts.
     */
    override fun fetchRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A zero cache expiration makes each call go to the server instead of reusing cached
        // values.
        remoteConfig.fetch(0).addOnCompleteListener(RemoteConfigCompleteListener(this, remoteConfig))
    }

    @SuppressLint("CheckResult")
    override fun loadBoardcasts() {
        UniversityHttpManager.getInstance().directMainApi.getBoardcasts(deviceId, "SWU", "001",
                AppSettings.getInstance().getUserId(), AppSettings.getInstance().accessToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BroadcastsConsumer(this), BroadcastErrorConsumer(this))
    }

    @SuppressLint("CheckResult")
    override fun loadAbout() {
        UniversityHttpManager.getInstance().termAndConditionApi.getTermAndCondition(deviceId, "SWU", "001",
                AppSettings.getInstance().getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TermsConsumer(this), TermsErrorConsumer(this))
    }

    /**
     * The drawer shows the first [NOTIFICATION_PAGE] notifications.
     */
    @SuppressLint("CheckResult")
    override fun loadNotifications() {
        UniversityHttpManager.getInstance().notificationApi.inquiryListNotification(deviceId, "SWU", "001",
                AppSettings.getInstance().getUserId(), AppSettings.getInstance().accessToken, 0, NOTIFICATION_PAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NotificationConsumer(this), ErrorHandlerConsumer(this))
    }

    /**
     * A deleted notification leaves the drawer: the list is loaded again once the server answers.
     */
    @SuppressLint("CheckResult")
    override fun deleteNotification(eventId: Int) {
        // doOnNext runs before the subscriber's onNext, so the reload starts before
        // onRequestCompleted; an error skips both and only onRequestFailed is sent.
        UniversityHttpManager.getInstance().settingApi.deleteNotification(deviceId, "SWU", "001",
                AppSettings.getInstance().getUserId(), AppSettings.getInstance().accessToken, eventId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { loadNotifications() }
                .subscribe(ViewRefreshConsumer(this), ViewErrorConsumer(this))
    }

    @SuppressLint("CheckResult")
    override fun logout() {
        UniversityHttpManager.getInstance().loginOAuthApi.logoutService(AppSettings.getInstance().accessToken,
                deviceId, "SWU", "001", AppSettings.getInstance().getUserId(),
                LogoutRequestModel(AppSettings.getInstance().fcmToken))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LogoutCheckConsumer(this), LogoutErrorConsumer(this))
    }

    /**
     * Uploads the cropped picture as the form part "image"; the answer's data.profileImageUrl is
     * stored on the profile.
     */
    @SuppressLint("CheckResult")
    override fun changeProfileImage(context: Context, uri: Uri?) {
        // The whole image is read into memory on the calling thread; a null uri or a provider that
        // returns no stream throws here, before any request is made.
        val bytes = context.contentResolver.openInputStream(uri!!)!!.use { it.readBytes() }
        val part = MultipartBody.Part.createFormData("image", "profile.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), bytes))
        UniversityHttpManager.getInstance().settingApi.postImageProfileUniversity(deviceId, "SWU", "001",
                AppSettings.getInstance().getUserId(), AppSettings.getInstance().accessToken, part)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ProfileImageConsumer<String>(this).onResponse(it.toString()) },
                        { ReloadListener(this).onErrorResponse(null) })
    }

    companion object {
        /**
         * Number of notifications requested by each loadNotifications call.
         */
        const val NOTIFICATION_PAGE = 50
    }
}
