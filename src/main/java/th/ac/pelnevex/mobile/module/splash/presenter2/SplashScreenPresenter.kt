/*
 * Refreshes the access token using the stored userToken, device id and client info, then reports
 * the outcome to the attached view on the main thread. A resultCode of 20000 stores the new token
 * with a "Bearer " prefix and navigates to main. Any other code or failure calls showUpdateDialog,
 * except a ResponseErrorException flagged isResultCode42202, which calls showError.
 */
package th.ac.pelnevex.mobile.module.splash.presenter2

import app.base.mvp.core.contract.BasePresenter2
import android.annotation.SuppressLint
import io.reactivex.android.schedulers.AndroidSchedulers
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.module.splash.contract.SplashContract
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings

class SplashScreenPresenter : BasePresenter2<SplashContract.SplashView>(), SplashContract.SplashPresenter {

    /**
     * The returned Disposable is not kept, and results go through view?., so they are skipped
     * whenever the view is null.
     */
    @SuppressLint("CheckResult")
    override fun startSplash() {
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val clientInfo = AppSettings.getInstance().getClientInfo()
        UniversityHttpManager.getInstance().loginOAuthApi!!.refreshTokenService(AppSettings.getInstance().userToken, deviceId, "SWU", "003", clientInfo).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (20000 == it.resultCode) {
                        // Stored with the "Bearer " prefix already applied, in the form of an
                        // authorization header value.
                        AppSettings.getInstance().accessToken = "Bearer ${it.data.accessToken}"
                        view?.navigateToMain()
                    } else {
                        view?.showUpdateDialog()
                    }
                }, {
                    it.printStackTrace()
                    if (it is ResponseErrorException && it.isResultCode42202) {
                        view?.showError()
                    } else {
                        view?.showUpdateDialog()
                    }
                })
    }
}
