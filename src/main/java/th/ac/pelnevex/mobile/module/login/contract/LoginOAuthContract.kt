package th.ac.pelnevex.mobile.module.login.contract

import android.content.Context
import app.base.mvp.core.contract.MvpView

/**
 * The OAuth login screen: the presenter exchanges the authorization code the sign-in page gave for
 * the user's session and reports how it went.
 */
class LoginOAuthContract {

    interface LoginOAuthView : MvpView {
        fun getContext(): Context

        /** The code is being exchanged: the screen shows its progress in place of the toolbar. */
        fun hideToolbar()

        /** The session and profile are saved. */
        fun onLoginSuccess()

        /** The server refused the code: the user may not sign in here. */
        fun onLoginRedirect()

        /** The server knows no valid user for the code. */
        fun onLoginDenied()

        /** The session the code belonged to has expired (result code 42202). */
        fun onLoginTokenExpired()

        fun onLoginServerError()

        fun onLoginNetworkError()

        /** The sign-in page gave no code, so nothing was sent. */
        fun onLoginAborted()

        fun onLoginCompleted()
    }
}
