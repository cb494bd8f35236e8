/*
 * Runs a web-view login. onCreate fills a c_2 value with client credentials, redirect URI, scope
 * and endpoint URLs, then passes the web view, that value and this activity to the b_2 chain.
 * loginWithCode forwards the code, FCM token and login name to LoginPresenter. Outcomes that end
 * the screen go through finishWithResult, which clears cookies and returns a RESULT_TYPE code.
 */
package th.ac.pelnevex.mobile.module.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import com.c.a.c_2
import com.c.a.e_2
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.module.login.contract.LoginOAuthContract
import th.ac.pelnevex.mobile.module.login.presenter.LoginPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor

class UniversityLoginOAuthActivity : BaseActivity(), e_2, LoginOAuthContract.LoginOAuthView {
    /**
     * Lives with the activity; attached in onCreate, detached in onDestroy.
     */
    private val presenter = LoginPresenter()

    override fun getContext(): Context {
        return this
    }

    /**
     * Passes -1, so the screen closes without setting a result.
     */
    private class CloseClickConsumer(private val activity: UniversityLoginOAuthActivity) : io.reactivex.functions.Consumer<Any> {
        override fun accept(t: Any) = activity.finishWithResult(-1)
    }

    /**
     * Ignores whether cookie removal succeeded; the activity finishes regardless.
     */
    private object CookieClearCallback : ValueCallback<Boolean> {
        override fun onReceiveValue(value: Boolean) = Unit
    }

    /**
     * A null code becomes an empty string; a null application context makes the !! throw.
     */
    override fun loginWithCode(code: String?) {
        presenter.loginWithOAuth(code.orEmpty(), AppSettings.getInstance().fcmToken, AppSettings.getInstance().getLoginName(ApplicationContextor.getInstance().context!!))
    }

    override fun onLoginAborted() {
        dismissProgressDialog()
    }

    override fun onLoginCancelled() {
        finishWithResult(-1)
    }

    override fun onLoginCompleted() {
    }

    override fun onLoginDenied() {
        dismissProgressDialog()
        finishWithResult(3)
    }

    override fun onLoginDismissed() {
        finishWithResult(3)
    }

    override fun onLoginSuccess() {
        finishWithResult(1)
    }

    override fun onLoginTokenExpired() {
        finishWithResult(4)
    }

    override fun onLoginServerError() {
        finishWithResult(4)
    }

    override fun onLoginRedirect() {
        finishWithResult(2)
    }

    override fun onLoginNetworkError() {
        finishWithResult(4)
    }

    override fun onLoginPageStarted() {
    }

    override fun onLoginPageFinished() {
    }

    /**
     * Clears WebView cookies so a later login starts without the previous session, then closes.
     * Codes: 1 success, 2 redirect, 3 denied or dismissed, 4 token expired, server or network
     * error, -1 user close or cancel.
     */
    private fun finishWithResult(resultType: Int) {
        // From Lollipop removal is asynchronous; older versions need the start, remove, stop, sync
        // sequence to flush changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(CookieClearCallback)
        } else {
            val syncManager = CookieSyncManager.createInstance(this)
            syncManager.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            syncManager.stopSync()
            syncManager.sync()
        }
        dismissProgressDialog()
        // With -1, setResult is skipped, so the caller sees the default RESULT_CANCELED;
        // resultType 4 returns RESULT_OK with RESULT_TYPE 4.
        if (resultType != -1) {
            setResult(Activity.RESULT_OK, Intent().also { it.putExtra("RESULT_TYPE", resultType) })
        }
        finish()
        overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_oauth_web_view)
        presenter.setView(this)
        // The redirect URI goes to both c and d; each endpoint is serverUrlAuthLogin plus its
        // path.
        val config = c_2()
        config.a(getString(R.string.clientId))
        config.g(getString(R.string.serverUrlAuthLogin) + "oauth/authorize")
        config.b(getString(R.string.clientSecret))
        config.f(getString(R.string.serverUrlAuthLogin) + "oauth/.well-known/openid-configuration")
        config.c(getString(R.string.redirectUri))
        config.d(getString(R.string.redirectUri))
        config.e(getString(R.string.scope))
        config.h(getString(R.string.serverUrlAuthLogin) + "oauth/token")
        config.i(getString(R.string.serverUrlAuthLogin) + "oauth/clients")
        config.j("code")
        config.a()
        findViewById<WebView>(R.id.university_oauth_view).also { it.settings.userAgentString = "Chrome/56.0.0.0 Mobile" }
        // The built result is passed on only after b_2.a(this) runs; then its own a() is called.
        com.c.a.b_2.b_3()
                .a(findViewById<WebView>(R.id.university_oauth_view))
                .a(config)
                .a(this)
                .a()
                .let {
                    com.c.a.b_2.a(this)
                    it.a()
                }
        // throttleFirst passes one tap per 500 ms window: taps at 0 and 300 ms trigger a single
        // close.
        com.jakewharton.rxbinding2.view.RxView.clicks(findViewById<ImageView>(R.id.imv_close_login))
                .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(CloseClickConsumer(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling into a destroyed activity.
        presenter.setView(null)
    }

    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, Constants.ScreenNames.loginOAuthScreen)
    }

    override fun createProgressDialog() {
    }

    /**
     * Shows the progress dialog, then hides rr_parent_toolbar through RxBinding's visibility
     * consumer.
     */
    override fun hideToolbar() {
        this.showProgressDialog()
        com.jakewharton.rxbinding2.view.RxView.visibility(findViewById<RelativeLayout>(R.id.rr_parent_toolbar)).accept(false)
    }
}
