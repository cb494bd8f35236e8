/*
 * Shows the splash layout, waits two seconds, then compares the installed versionCode with
 * AppSettings' currentAppVersion to decide whether to continue, refresh the token through the
 * presenter, or prompt for an update. The presenter is attached in onCreateView. It is detached in
 * onDestroyView after the timer subscription is disposed, so a pending timer cannot act on a
 * torn-down view. The presenter reports back through the SplashView methods. Those hand navigation
 * and session clearing to the hosting activity through SplashScreenCallBack, which is captured in
 * onAttach.
 */
package th.ac.pelnevex.mobile.module.splash.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import app.base.mvp.core.contract.BasePresenter
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.module.splash.activity.SplashScreenActivity
import th.ac.pelnevex.mobile.module.splash.contract.SplashContract
import th.ac.pelnevex.mobile.module.splash.presenter2.SplashScreenPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class SplashScreenFragment : BaseFragment(), SplashContract.SplashView {

    /**
     * Created once at construction; createPresenter returns this same instance, so the attach and
     * detach calls below act on the object the base class receives.
     */
    private var presenter: SplashContract.SplashPresenter = SplashScreenPresenter()

    /**
     * Keeps the splash timer subscription so onDestroyView can cancel it.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Does nothing while callback is null, that is, before onAttach has run.
     */
    private fun proceedToNext() {
        if (callback != null) {
            callback!!.navigateNext()
        }
    }

    companion object {
        fun newInstance(): SplashScreenFragment = SplashScreenFragment()

        internal fun openNextScreen(fragment: SplashScreenFragment) {
            fragment.proceedToNext()
        }

        /**
         * Tries the market: URI first; if no installed app can handle it, the
         * ActivityNotFoundException falls back to the web store page for the same package name.
         */
        internal fun openPlayStore(fragment: SplashScreenFragment) {
            val appPackageName = fragment.activity?.packageName
            try {
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)))
            } catch (anfe: ActivityNotFoundException) {
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)))
            }

        }
    }

    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    override fun navigateToMain() {
        proceedToNext()
    }

    /**
     * Shows no dialog; it continues to the next screen exactly like navigateToMain.
     */
    override fun showUpdateDialog() {
        proceedToNext()
    }

    /**
     * Resets the local session: it re-subscribes to the "All" topic, drops the token-named topic,
     * blanks the token and login flag, refreshes profiles, then asks the host to clear its
     * session.
     */
    override fun showError() {
        FirebaseMessaging.getInstance().subscribeToTopic("All")
        // Must run before the next line blanks accessToken, or the unsubscribe would target an
        // empty topic name.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(AppSettings.getInstance().accessToken)
        AppSettings.getInstance().accessToken = ""
        AppSettings.getInstance().isLoggedIn = false
        UniversityRealmUtils.getInstance().refreshProfiles()
        callback?.clearSession()
    }

    /**
     * Casts the host to SplashScreenActivity, so this only works while attached to that activity.
     */
    fun getVersionCode(): Int {
        val pInfo = (activity as SplashScreenActivity).packageManager.getPackageInfo((activity as SplashScreenActivity).packageName, 0)
        return pInfo.versionCode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.splash_screen_layout_fragment, container, false)
        // Paired with detachView in onDestroyView, so the presenter follows the view lifecycle
        // rather than the fragment's.
        presenter.attachView(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // After the splash delay, compare the installed version with the required one
        timerDisposable = Observable.timer(2, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({
                    "dsd".plus(it)
                }, {
                    // On a timer error the splash still moves on, so the user is never left stuck
                    // on it.
                    it.printStackTrace()
                    openNextScreen(this)
                }) {

                    // Example: installed 12, required "10" gives 12 >= 10, so no update prompt;
                    // only the token check decides the next step.
                    if (getVersionCode() >= AppSettings.getInstance().currentAppVersion.toInt()) {
                        // A stored userToken triggers a token refresh through the presenter;
                        // without one the app continues straight on.
                        if (AppSettings.getInstance().userToken.isNotBlank())
                            presenter.startSplash()
                        else
                            openNextScreen(this)
                    } else {

                        // Example: installed 9, required "10", force flag set: a single-button
                        // dialog appears, and the user cannot skip it.
                        if (AppSettings.getInstance().isForceUpdateApp && getVersionCode() < AppSettings.getInstance().currentAppVersion.toInt()) {
                            (activity as SplashScreenActivity).showDialogWithCallback(getString(R.string.text_title_new_version_app), getString(R.string.text_desc_new_version_app), MaterialDialog.SingleButtonCallback { it, _ ->
                                it.dismiss()
                                (activity as SplashScreenActivity).finish()
                                // Runs after finish(), so the app closes and only the store
                                // listing remains.
                                openPlayStore(this)
                            })
                        } else if (AppSettings.getInstance().isForceUpdateApp && getVersionCode() >= AppSettings.getInstance().currentAppVersion.toInt()) {
                            openNextScreen(this)
                        } else {
                            (activity as SplashScreenActivity).showDialogWithButtons(getString(R.string.text_title_new_version_app), getString(R.string.text_desc_new_version_app),
                                    getString(R.string.common_string_update_app), ContextCompat.getColor(context, R.color.nav_button),
                                    getString(R.string.common_string_skip), ContextCompat.getColor(context,
                                    R.color.dialog_error_selector_color), MaterialDialog.SingleButtonCallback { it, _ ->
                                it.dismiss()
                                // Optional update: this button opens the store, while the skip
                                // button below continues into the app.
                                openPlayStore(this)
                            }, MaterialDialog.SingleButtonCallback { it, _ ->
                                it.dismiss()
                                openNextScreen(this)
                            })
                        }
                    }
                }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement SplashScreenCallBack, otherwise this cast throws.
        callback = context as SplashScreenCallBack
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Disposed before super and detachView so a timer still pending cannot fire into a
        // destroyed view.
        timerDisposable?.dispose()
        timerDisposable = null
        super.onDestroyView()
        presenter.run {
            detachView()
        }
    }

    private var callback: SplashScreenCallBack? = null


    interface SplashScreenCallBack {
        fun navigateNext()
        fun clearSession()
    }
}
