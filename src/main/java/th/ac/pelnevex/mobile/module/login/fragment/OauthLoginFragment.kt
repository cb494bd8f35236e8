/*
 * Shows the login and skip buttons and passes their taps on to the parent's OauthCallback, and
 * also runs the show and hide animations of the error banner. Each tap stream lets through the
 * first tap and drops the rest for 500 ms. Login taps are forwarded at once, while skip taps are
 * forwarded 500 ms later on the main thread. ShowAnimatorListener makes the banner visible when
 * its show animation starts. When that animation ends, it starts a four-second timer kept in
 * disposables, after which AnimateOutObserver slides the banner up and hides it. onPause clears
 * disposables, which cancels any hide still pending.
 */
package th.ac.pelnevex.mobile.module.login.fragment

import app.base.mvp.core.contract.BasePresenter
import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.university_login_oauth_fragment_layout.rl_login_with_university
import kotlinx.android.synthetic.main.university_login_oauth_fragment_layout.rl_skip_for_now
import kotlinx.android.synthetic.main.university_login_oauth_fragment_layout.rrl_parent_already_added
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.module.login.contract.LoginBaseContract
import th.ac.pelnevex.mobile.module.login.presenter.ForgotPasswordPresenter
import java.util.concurrent.TimeUnit

class OauthLoginFragment : BaseFragment(), LoginBaseContract.LoginBaseView {
    companion object

    /**
     * Set by the parent before the commit; while it is null, taps are consumed and dropped.
     */
    var listener: OauthCallback? = null
    private var presenter: LoginBaseContract.LoginBasePresenter = ForgotPasswordPresenter()

    /**
     * Holds only the hide timers added by ShowAnimatorListener.
     */
    private var disposables = CompositeDisposable()

    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.university_login_oauth_fragment_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // throttleFirst emits on the thread the tap arrived on, so the login callback runs on the
        // main thread without observeOn.
        RxView.clicks(rl_login_with_university)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(LoginClickObserver(this))
        // delay moves emissions onto RxJava's computation scheduler, so observeOn(mainThread) is
        // needed before the callback, which finishes or navigates the host; a skip takes effect
        // 500 ms after the tap.
        RxView.clicks(rl_skip_for_now)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .delay(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SkipClickObserver(this))
    }

    private class LoginClickObserver(private val oauthFragment: OauthLoginFragment)
        : Consumer<Any> {
        override fun accept(value: Any) {
            oauthFragment.listener?.onLoginClicked()
        }
    }

    private class SkipClickObserver(private val oauthFragment: OauthLoginFragment)
        : Consumer<Any> {
        override fun accept(value: Any) {
            oauthFragment.listener?.onSkipClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        val baseActivity: BaseActivity? = this.baseActivity
        // Screen tracking is skipped when there is no host activity or the host has no
        // analyticUtils.
        if (baseActivity != null) {
            val analyticUtils = baseActivity.analyticUtils
            if (analyticUtils != null) {
                analyticUtils.trackScreen(baseActivity, Constants.ScreenNames.loginSelectScreen)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // clear() disposes a pending hide timer but keeps the container usable; if the fragment
        // pauses within the four seconds, the banner is never slid out and stays visible.
        disposables.clear()
    }

    interface OauthCallback {
        fun onLoginClicked()
        fun onSkipClicked()
    }

    /**
     * Public so LoginUniversityFragment can attach it to the banner's show animation; it keeps the
     * fragment to reach the banner view and disposables.
     */
    class ShowAnimatorListener(private val oauthFragment: th.ac.pelnevex.mobile.module.login.fragment.OauthLoginFragment) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            // Hide the banner again after four seconds.
            val disposable = Observable.timer(4L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AnimateOutObserver(oauthFragment))
            // Added so that onPause can cancel a hide that has not run yet.
            oauthFragment.disposables.add(disposable)
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
            // Needed because the slide-out leaves the banner GONE; without it, a later error would
            // animate a view that cannot be seen.
            oauthFragment.rrl_parent_already_added.visibility = View.VISIBLE
        }

        private class AnimateOutObserver(private val oauthFragment: th.ac.pelnevex.mobile.module.login.fragment.OauthLoginFragment) : Consumer<Any> {
            override fun accept(t: Any?) {
                // Setting y to minus the banner's height puts its bottom edge at the parent's top;
                // for example, a 120 px banner moves to y = -120, wholly above the container.
                val outAnimator = oauthFragment.rrl_parent_already_added.animate()
                        .y(-oauthFragment.rrl_parent_already_added.height.toFloat())
                outAnimator.duration = 1000
                outAnimator.setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // The banner stays GONE until the next show animation's onAnimationStart
                        // makes it VISIBLE again.
                        oauthFragment.rrl_parent_already_added.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {

                    }
                })
                outAnimator.start()
            }

        }
    }
}
