package th.ac.pelnevex.mobile.module.login.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.exception.UnknownResponseException
import th.ac.pelnevex.mobile.module.login.contract.LoginOAuthContract
import th.ac.pelnevex.mobile.module.login.model.LoginDataModel
import th.ac.pelnevex.mobile.module.login.model.LoginProfileModel
import th.ac.pelnevex.mobile.realm.UserProfile
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/**
 * Exchanges the authorization code of the OAuth sign-in (POST auth/loginWithOAuth) for the user's
 * session, saves its tokens in AppSettings and the profile in Realm, and tells the view how it went.
 * The logged-in flag itself is set by the screen that started the login.
 */
class LoginPresenter {

    private var view: LoginOAuthContract.LoginOAuthView? = null
    private var request: Disposable? = null

    /** A null view (the screen is gone) drops the answer still on its way. */
    fun setView(view: LoginOAuthContract.LoginOAuthView?) {
        this.view = view
        if (view == null) request?.dispose()
    }

    /**
     * [deviceToken] (the push token) and [deviceName] go with the code, so the server knows where
     * to send this user's notifications.
     */
    fun loginWithOAuth(code: String, deviceToken: String, deviceName: String) {
        val view = view ?: return
        if (code.isEmpty()) {
            view.onLoginAborted()
            return
        }
        view.hideToolbar()
        request = UniversityHttpManager.getInstance().loginOAuthApi
                .loginOAuthService(deviceToken, "SWU", "003", deviceName, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onLoginAnswer(it) }, { onLoginFailure(it) }, { this.view?.onLoginCompleted() })
    }

    private fun onLoginAnswer(answer: LoginDataModel) {
        val profile = answer.data.profile
        if (answer.resultCode != 20000 || profile == null) {
            view?.onLoginServerError()
            return
        }
        val settings = AppSettings.getInstance()
        settings.accessToken = "Bearer ${answer.data.accessToken}"
        settings.userToken = answer.data.token
        settings.userId = profile.userId
        settings.username = profile.username
        settings.profile = profile.username
        saveProfile(profile)
        view?.onLoginSuccess()
    }

    /**
     * Maps the server's result code: 40101 (a code the server did not issue, or one already used)
     * and 40301 (a user the app does not serve) as refused, 40401 (no such user) as denied.
     */
    private fun onLoginFailure(error: Throwable) {
        error.printStackTrace()
        val view = view ?: return
        when {
            error is UnknownResponseException -> view.onLoginNetworkError()
            error !is ResponseErrorException -> view.onLoginServerError()
            error.isResultCode42202 -> view.onLoginTokenExpired()
            error.response?.resultCode in setOf("40101", "40301") -> view.onLoginRedirect()
            error.response?.resultCode == "40401" -> view.onLoginDenied()
            else -> view.onLoginServerError()
        }
    }

    private fun saveProfile(profile: LoginProfileModel) {
        val stored = UserProfile()
        stored.username = profile.username
        stored.userId = profile.userId
        stored.studentId = profile.userId
        stored.prefixEn = profile.titleEn
        stored.prefixTh = profile.titleTh
        stored.firstNameEn = profile.firstNameEn
        stored.lastNameEn = profile.lastNameEn
        stored.firstNameTh = profile.firstNameTh
        stored.lastNameTh = profile.lastNameTh
        stored.facultyNameEn = profile.facultyEn
        stored.facultyNameTh = profile.facultyTh
        profile.email?.let { stored.emails.add(it) }
        stored.profileImageUrl = profile.profileImageUrl.orEmpty()
        UniversityRealmUtils.getInstance().realm!!.executeTransaction { it.copyToRealmOrUpdate(stored) }
    }
}
