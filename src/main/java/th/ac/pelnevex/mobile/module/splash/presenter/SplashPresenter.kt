/*
 * Drives the splash screen's startup loading. It copies Firebase Remote Config values into the
 * AppSettings singleton and, if the fetch succeeded, requests the tile list and merges it into the
 * saved custom menu. It also loads broadcasts, the terms text and whether the user has accepted
 * the current terms. Each response is delivered on the main thread and reported only through the
 * view's callbacks, and each subscription goes into one CompositeDisposable that detachView ends.
 * Result code 20000 means success. Codes accepted by isUniversityId are rethrown as
 * ResponseErrorException, and exceptions flagged isResultCode42202 go to
 * UniversityHttpManager.handleError.
 */
package th.ac.pelnevex.mobile.module.splash.presenter

import app.base.mvp.core.contract.MvpView
import android.annotation.SuppressLint
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.exception.UnknownResponseException
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.httpmanager.response.CurrentTermAndCondition
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.ListMainMenuData
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.TermsAndConditionResponse
import th.ac.pelnevex.mobile.httpmanager.response.TileResponse
import th.ac.pelnevex.mobile.httpmanager.response.UniversityCampus
import th.ac.pelnevex.mobile.module.splash.contract.SplashContract
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.universityCampus
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

/**
 * Keeps the activity and view for its whole life. The nested consumers reach the view through the
 * presenter instance handed to them.
 */
class SplashPresenter (private val activity: UniversityBaseActivity, private val view: SplashContract.View) : SplashContract.Presenter {

    /**
     * Shared by all four request methods. Each subscription is added as soon as it is created.
     */
    private val disposables = CompositeDisposable()

    fun fetchRemoteConfig() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build()

        firebaseRemoteConfig.setConfigSettings(configSettings)
        // The XML defaults are what getString and getBoolean return for any key with no activated
        // value, including after a failed fetch.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)

        // Developer mode is turned off just above, so this condition always picks 3600 seconds.
        // Values fetched within the last hour are served from the cache instead of the network.
        firebaseRemoteConfig.fetch(if (firebaseRemoteConfig.info.configSettings.isDeveloperModeEnabled)
            0 else {
            3600L
        })
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // After config data is successfully fetched, it must be activated before newly fetched
                        // values are returned.
                        firebaseRemoteConfig.activateFetched()
                    }

                    // These reads run whether or not the fetch succeeded. On failure AppSettings
                    // still receives the previously activated or default values before
                    // onRemoteConfigFailed is called.
                    val locations = firebaseRemoteConfig.getString("KU_CAMPUS_LOCATIONS")
                    val dealPath = firebaseRemoteConfig.getString("KU_MY_DEALS")
                    val feedbackPath = firebaseRemoteConfig.getString("KU_FEEDBACK")
                    val payByEasy = firebaseRemoteConfig.getString("KU_PAY_BY_EASY")
                    val xAuthorization = firebaseRemoteConfig.getString("API_AUTH_KEY")
                    val dealAuthorization = firebaseRemoteConfig.getString("API_KEY_DEALS")
                    val currentAppVersion = firebaseRemoteConfig.getString("CURRENT_APP_VERSION")
                    // Firebase parses this key as a boolean itself. The other flags are read as
                    // strings and compared with "Y" further down.
                    val forceUpdateApp = firebaseRemoteConfig.getBoolean("IS_FORCE_UPDATE_APP")
                    val virtualCardContactEn = firebaseRemoteConfig.getString("VIRTUAL_CARD_CONTACT_EN")
                    val virtualCardContactTh = firebaseRemoteConfig.getString("VIRTUAL_CARD_CONTACT_TH")
                    val virtualCardContactTelTh = firebaseRemoteConfig.getString("VIRTUAL_CARD_CONTACT_TEL_TH")
                    val virtualCardContactTelEn = firebaseRemoteConfig.getString("VIRTUAL_CARD_CONTACT_TEL_EN")
                    val uidCheckFlag = firebaseRemoteConfig.getString("UID_CHECK_FLAG")
                    val turnOnBusRoute = firebaseRemoteConfig.getString("IS_TURN_ON_BUS_ROUTE")
                    val isAllowRoot = firebaseRemoteConfig.getString("IS_ALLOW_ROOT")
                    val isRotateCard = firebaseRemoteConfig.getString("IS_ROTATE_CARD")

                    // The texts shown for the root check are copied unchanged, one per language,
                    // straight into AppSettings.
                    AppSettings.getInstance().allowRootTitleMsgTh = firebaseRemoteConfig.getString("ALLOW_ROOT_TITLE_MSG_TH")
                    AppSettings.getInstance().allowRootTitleMsgEn = firebaseRemoteConfig.getString("ALLOW_ROOT_TITLE_MSG_EN")
                    AppSettings.getInstance().allowRootMsgTh = firebaseRemoteConfig.getString("ALLOW_ROOT_MSG_TH")
                    AppSettings.getInstance().allowRootMsgEn = firebaseRemoteConfig.getString("ALLOW_ROOT_MSG_EN")
                    AppSettings.getInstance().notAllowRootTitleMsgTh = firebaseRemoteConfig.getString("NOT_ALLOW_ROOT_TITLE_MSG_TH")
                    AppSettings.getInstance().notAllowRootTitleMsgEn = firebaseRemoteConfig.getString("NOT_ALLOW_ROOT_TITLE_MSG_EN")
                    AppSettings.getInstance().notAllowRootMsgTh = firebaseRemoteConfig.getString("NOT_ALLOW_ROOT_MSG_TH")
                    AppSettings.getInstance().notAllowRootMsgEn = firebaseRemoteConfig.getString("NOT_ALLOW_ROOT_MSG_EN")

                    val gson = Gson()
                    // Gson maps the campus JSON onto UniversityCampus. Malformed JSON throws here
                    // inside the listener, before any of the AppSettings fields below are written.
                    val locationResp = gson.fromJson<UniversityCampus>(locations, UniversityCampus::class.java)

                    AppSettings.getInstance().universityCampus = locationResp
                    AppSettings.getInstance().myDealsPath = dealPath
                    AppSettings.getInstance().kuFeedbackPath = feedbackPath
                    // Each of these string flags is true only for exactly "Y". Any other text,
                    // such as "y" or "Yes", gives false.
                    AppSettings.getInstance().isPayByEasy = payByEasy == "Y"
                    AppSettings.getInstance().xAuthorization = xAuthorization
                    AppSettings.getInstance().currentAppVersion = currentAppVersion
                    AppSettings.getInstance().virtualCardContactEn = virtualCardContactEn
                    AppSettings.getInstance().virtualCardContactEn = virtualCardContactEn
                    AppSettings.getInstance().virtualCardContactTh = virtualCardContactTh
                    AppSettings.getInstance().virtualCardContactTelTh = virtualCardContactTelTh
                    AppSettings.getInstance().virtualCardContactTelEn = virtualCardContactTelEn
                    AppSettings.getInstance().uidCheckFlag = uidCheckFlag
                    AppSettings.getInstance().isForceUpdateApp = forceUpdateApp
                    AppSettings.getInstance().isAllowRoot = isAllowRoot == "Y"
                    AppSettings.getInstance().isTurnOnBusRoute = turnOnBusRoute == "Y"
                    AppSettings.getInstance().isRotateCard = isRotateCard == "Y"

                    AppSettings.getInstance().dealAuthorization = dealAuthorization

                    // Collects the cached menus that no tile matched. It is created once per
                    // listener call and filled inside the tile callback.
                    val list = arrayListOf<MenuData>()

                    // Only a successful fetch leads to the tile request. A failed one goes
                    // straight to onRemoteConfigFailed, and then no tile callback fires.
                    if (task.isSuccessful) {

                        AppSettings.getInstance().apply {
                            // Inside apply, getDeviceId, language, isLoggedIn, userId and both
                            // menu JSON fields are AppSettings members. A logged-out user sends an
                            // empty user id.
                            UniversityHttpManager.getInstance().directMainApi!!.getTile(getDeviceId(ApplicationContextor.getInstance().context!!), "SWU", "001", language, if(isLoggedIn){ userId }else{ "" })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        val response = it as TileResponse
                                        // Merging happens only when a custom menu was saved
                                        // earlier. Otherwise only mainMenuJson is updated.
                                        if (customMenuJson.isNotBlank()) {
                                            val tempData = gson.fromJson(customMenuJson, ListMainMenuData::class.java)

                                            for (i1 in 0 until tempData.menus.size) {
                                                var isPass = false
                                                for (i2 in 0 until response.data.tile.size) {
                                                    // A cached menu is refreshed only when a tile has
                                                    // the same id and a non-zero order, and if several
                                                    // tiles match, the last one's fields win. Example:
                                                    // cached menus A, B, C and tiles A (order 3) and C
                                                    // (order 0). A takes its tile's fields, while B and
                                                    // C go into list and are removed.
                                                    if (tempData.menus[i1].id == response.data.tile[i2].id && response.data.tile[i2].order != 0) {
                                                        tempData.menus[i1].isDisplay = response.data.tile[i2].isDisplay
                                                        tempData.menus[i1].isComingSoon = response.data.tile[i2].isComingSoon
                                                        tempData.menus[i1].isLock = response.data.tile[i2].isLock
                                                        tempData.menus[i1].isRequireAuth = response.data.tile[i2].isRequireAuth
                                                        tempData.menus[i1].nameEn = response.data.tile[i2].nameEn
                                                        tempData.menus[i1].nameTh = response.data.tile[i2].nameTh
                                                        tempData.menus[i1].androidImages = response.data.tile[i2].androidImages
                                                        tempData.menus[i1].externalUrl = response.data.tile[i2].externalUrl
                                                        tempData.menus[i1].paramType = response.data.tile[i2].paramType
                                                        tempData.menus[i1].urlAndroid = response.data.tile[i2].urlAndroid
                                                        tempData.menus[i1].storeUrlAndroid = response.data.tile[i2].storeUrlAndroid
                                                        tempData.menus[i1].packageNameAndroid = response.data.tile[i2].packageNameAndroid
                                                        tempData.menus[i1].menuType = response.data.tile[i2].menuType
                                                        isPass = true
                                                    }
                                                }

                                                // A menu that matched nothing in the whole tile scan
                                                // is marked for removal instead of being removed
                                                // here.
                                                if (!isPass)
                                                    list.add(tempData.menus[i1])
                                            }

                                            // Drop cached menus that have no matching tile
                                            for (l in 0 until list.size) {
                                                // Removal waits until the scan ends, so the index
                                                // loop above never sees the menu list shrink. remove
                                                // takes out the first element equal to each
                                                // collected menu.
                                                tempData.menus.remove(list[l])
                                            }

                                            // The saved custom menu keeps its own order for the
                                            // surviving menus, while their content now follows the
                                            // tiles.
                                            customMenuJson = gson.toJson(tempData)
                                        }

                                        // The whole tile response is stored as JSON whether or not
                                        // a custom menu existed.
                                        mainMenuJson = gson.toJson(response)
                                    }, {
                                        // This is reached both by request failures and by
                                        // exceptions thrown inside the success lambda, such as a
                                        // Gson parse error. onTileComplete is then not called.
                                        it.printStackTrace()
                                        view.onTileError()
                                    }, {
                                        // Runs only after the tile stream finishes without error,
                                        // following the success lambda.
                                        view.onTileComplete()
                                    }).let { disposables.add(it) }
                        }
                    } else {
                        // No tile request is made on this path, so the view hears only this one
                        // callback.
                        view.onRemoteConfigFailed()
                    }
                }

    }

    /**
     * Loads broadcasts for the view. Failures are split into a no-internet dialog, the shared
     * 42202 handling, or onBoardcastsError.
     */
    fun fetchBoardcasts() {
        AppSettings.getInstance().apply {
            UniversityHttpManager.getInstance().directMainApi!!.getBoardcasts(getDeviceId(ApplicationContextor.getInstance().context!!), "SWU", "001", language, if(isLoggedIn){ userId }else{ "" })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val response = it as BoardcastsResponse

                        if (UniversityFormatUtils.getInstance().isUniversityId(response.resultCode)) {
                            // Throwing inside the success lambda makes RxJava dispose the
                            // subscription and pass this exception to the error lambda below,
                            // where its 42202 flag is checked.
                            throw ResponseErrorException(ExceptionResponse(response.resultCode.toString(), response.resultDescription, response.developerMessage))
                        } else {
                            // For codes that isUniversityId rejects, only 20000 counts as loaded.
                            // Every other value is reported as an error.
                            if (it.resultCode == 20000) {
                                view.onBoardcastsLoaded(it)
                            } else {
                                view.onBoardcastsError()
                            }
                        }
                    }, {
                        it.printStackTrace()

                        // UnknownResponseException is treated as lost connectivity, so this path
                        // shows the dialog and not the error callback.
                        if (it is UnknownResponseException) {
                            view.showNoInternetDialog()
                        } else if (it is ResponseErrorException) {
                            if (it.isResultCode42202) {
                                // A 42202 error is left entirely to handleError, with the view's
                                // context cast to the base activity. onBoardcastsError is not
                                // called in this case.
                                UniversityHttpManager.getInstance().handleError(it, view?.getContext() as UniversityBaseActivity, true)
                            } else {
                                view.onBoardcastsError()
                            }
                        } else {
                            view.onBoardcastsError()
                        }
                    }).let { disposables.add(it) }
        }
    }

    /**
     * Loads the current terms text and records its version in AppSettings before the view shows
     * it.
     */
    @SuppressLint("CheckResult")
    fun fetchTermAndCondition() {
        AppSettings.getInstance().apply {
            UniversityHttpManager.getInstance().termAndConditionApi!!.getTermAndCondition(getDeviceId(ApplicationContextor.getInstance().context!!), "SWU", "001", language)
                    .observeOn(AndroidSchedulers.mainThread())

                    .subscribe({
                        val response = it as TermsAndConditionResponse

                        if (it.resultCode == 20000) {
                            // The version name goes into termNameTermCondition and the version
                            // number, as text, into versionNameTermCondition. Both are set before
                            // onTermsLoaded runs.
                            termNameTermCondition = response.data.versionName
                            versionNameTermCondition = response.data.versionNo.toString()
                            view.onTermsLoaded(it)
                        } else {
                            view.onTermsFailed()
                        }
                    }, {
                        // Unlike the broadcast call, every failure here, including lost
                        // connectivity, ends in onTermsFailed.
                        view.onTermsFailed()
                    }).let { disposables.add(it) }

        }
    }

    /**
     * Asks whether the signed-in user has accepted the current terms version. The answer goes to
     * TermCheckConsumer, any failure to ErrorConsumer.
     */
    @SuppressLint("CheckResult")
    fun checkTermAndCondition(accessToken: String, deviceId: String, userId: String, userType: String) {
        // Language comes from AppSettings, while the device id, token and user id come from the
        // caller.
        UniversityHttpManager.getInstance().termAndConditionApi.checkVersionOfTermAndCondition(deviceId, "SWU", "001", AppSettings.getInstance().language, accessToken, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TermCheckConsumer(this), ErrorConsumer(this)).let { disposables.add(it) }
    }

    /**
     * This is a nested class, not an inner one, so it reaches the view through the presenter
     * passed in. Kotlin still lets it read the presenter's private view field.
     */
    class TermCheckConsumer(private val presenter: SplashPresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            val response = t as CurrentTermAndCondition

            // A null result code becomes 0 before the isUniversityId check. An exception thrown
            // here is routed by RxJava to ErrorConsumer, not to the caller.
            if (UniversityFormatUtils.getInstance().isUniversityId(response.resultCode?.toInt() ?: 0)) {
                throw ResponseErrorException(ExceptionResponse(response.resultCode.toString(), response.resultDescription ?: "", response.developerMessage ?: ""))
            } else {
                // Only an explicit true counts as accepted. Missing data or a null or false flag
                // all lead to retryFetchTerms.
                if (response.data?.isCurrentVersion == true) {
                    presenter.view.onTermCurrent()
                } else {
                    presenter.view.retryFetchTerms()
                }
            }
        }
    }

    /**
     * Typed on Any so it fits the Throwable error slot of subscribe. The cast below therefore
     * holds for everything RxJava passes in.
     */
    class ErrorConsumer(private val presenter: SplashPresenter) : Consumer<Any> {
        override fun accept(t: Any) {
            val throwable = t as Throwable

            throwable.printStackTrace()
            if (throwable is ResponseErrorException) {
                // This follows the same rule as the broadcast error path: 42202 goes to
                // handleError, and any other response error goes to onTermsFailed.
                if (throwable.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(throwable, presenter.view?.getContext() as UniversityBaseActivity, true)
                } else {
                    presenter.view.onTermsFailed()
                }

            } else {
                presenter.view.onTermsFailed()
            }
        }
    }

    /**
     * The view comes from the constructor and is kept for the presenter's lifetime, so attach
     * changes nothing. Detach, called when the activity is destroyed, disposes any requests still
     * running and any started after it.
     */
    override fun attachView(mvpView: MvpView?) {}

    override fun detachView() {
        disposables.dispose()
    }
}
