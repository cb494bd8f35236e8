/*
 * Hosts the university login screen and sends the user on to UniversityLoginOAuthActivity, or back
 * out, depending on which activity holds it. In onViewCreated it puts an OauthLoginFragment into
 * content_container, and that child reports login and skip taps back through OauthCallback. A
 * login tap first checks whether the device is rooted, then either opens a dialog or launches the
 * OAuth activity for a result. onActivityResult turns the returned RESULT_TYPE into a logged-in
 * exit or an error banner inside the child fragment. Most steps branch on the host type, using the
 * host references and loginCallback stored during onAttach and onCreate.
 */
package th.ac.pelnevex.mobile.module.login.fragment

import app.base.mvp.core.contract.BasePresenter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.scottyab.rootbeer.RootBeer
import kotlinx.android.synthetic.main.login_university_fragment_layout.content_container
import kotlinx.android.synthetic.main.university_login_oauth_fragment_layout.imv_error_icon_header
import kotlinx.android.synthetic.main.university_login_oauth_fragment_layout.rrl_parent_already_added
import kotlinx.android.synthetic.main.university_login_oauth_fragment_layout.tv_warning
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.module.login.activity.UniversityLoginOAuthActivity
import th.ac.pelnevex.mobile.module.login.activity.UniversitySelectedLoginActivity
import th.ac.pelnevex.mobile.module.login.contract.LoginUniversityContract
import th.ac.pelnevex.mobile.module.login.presenter.LoginView
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.utils.AppSettings

class LoginUniversityFragment : BaseFragment(), LoginUniversityContract.LoginUniversityView, OauthLoginFragment.OauthCallback {

    companion object {
        /**
         * Request code 99, shared by both launch paths in checkRootAndLogin and by
         * LogoutDialogListener; onActivityResult ignores any result whose request code differs.
         */
        private var loginRequestCode = 99

        /** Both hosts (the main activity and UniversitySelectedLoginActivity) add it this way. */
        fun newInstance(): LoginUniversityFragment = LoginUniversityFragment()
    }

    /**
     * Set only when the host is UniversityMainActivity; after a successful login onActivityResult
     * calls onRefreshRequired, then refreshHostActivity.
     */
    interface LoginCallback {
        fun onRefreshRequired()
    }

    /**
     * Set once in onCreate, and at most one of the two is non-null; if the host is neither type,
     * both stay null and login and refresh do nothing.
     */
    private var mainActivity: UniversityMainActivity? = null
    private var selectedLoginActivity: UniversitySelectedLoginActivity? = null

    private var presenter: LoginUniversityContract.LoginUniversityPresenter = LoginView()

    private var loginCallback: LoginCallback? = null

    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast requires UniversityMainActivity to implement LoginCallback, otherwise it throws
        // ClassCastException; under any other host loginCallback stays null.
        if (activity is UniversityMainActivity) {
            loginCallback = activity as LoginCallback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (baseActivity is UniversityMainActivity) {
            mainActivity = baseActivity as UniversityMainActivity
        } else if (baseActivity is UniversitySelectedLoginActivity) {
            selectedLoginActivity = baseActivity as UniversitySelectedLoginActivity
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_university_fragment_layout, container, false)
    }

    /**
     * Reached from the child OauthLoginFragment through OauthCallback, and passes on whichever
     * host reference onCreate stored.
     */
    override fun onLoginClicked() {
        if (baseActivity is UniversityMainActivity) {
            checkRootAndLogin(mainActivity)
        } else if (baseActivity is UniversitySelectedLoginActivity) {
            checkRootAndLogin(selectedLoginActivity)
        }
    }

    override fun onSkipClicked() {
        // Skipping uses the same refreshHostActivity exit as a successful login; whether it
        // broadcasts depends only on the stored logged-in flag.
        refreshHostActivity()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new child is made each time the view is created; listener is set before commit so its
        // taps reach onLoginClicked and onSkipClicked here.
        val fragment = OauthLoginFragment()
        fragment.listener = this
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // The tag "MainLoginFragment" is the key showErrorMessage uses to find this child later.
        fragmentTransaction.replace(content_container.id, fragment, "MainLoginFragment").commit()
    }

    /**
     * The login activity is launched only when rootBeer.a() is false. Otherwise isAllowRoot
     * selects the dialog: the logout dialog can still launch login through LogoutDialogListener,
     * while the session dialog only refreshes the host.
     */
    private fun checkRootAndLogin(baseActivity: BaseActivity?) {
        // isAllowRoot only changes what a rooted device sees; on a device that is not rooted, both
        // branches launch the OAuth activity the same way.
        if (AppSettings.getInstance().isAllowRoot) {
            val rootBeer = RootBeer(baseActivity)
            if (rootBeer.isRooted()) {
                // Each title and message takes the En setting when isEnglish() is true and the Th
                // setting otherwise.
                val logoutTitle: String = if (AppSettings.getInstance().isEnglish()) AppSettings.getInstance().allowRootTitleMsgEn else AppSettings.getInstance().allowRootTitleMsgTh
                val logoutMsg: String = if (AppSettings.getInstance().isEnglish()) AppSettings.getInstance().allowRootMsgEn else AppSettings.getInstance().allowRootMsgTh
                // With a null activity no dialog is shown, so a rooted device in this branch gets
                // neither login nor refresh.
                if (baseActivity != null) {
                    baseActivity.showDialogWithButtons(logoutTitle, logoutMsg, baseActivity.getString(R.string.dialog_logout_ok), ContextCompat.getColor(context, R.color.green_dialog_text), baseActivity.getString(R.string.dialog_logout_cancel), ContextCompat
                            .getColor(context, R.color.green_dialog_text), LogoutDialogListener(baseActivity, this, logoutTitle, logoutMsg), MaterialDialog.SingleButtonCallback { dialog, _ ->
                        refreshHostActivity()
                    })
                }
            } else {
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult; calling overridePendingTransition right after the launch
                // applies the slide-up animation to it.
                startActivityForResult(Intent(baseActivity, UniversityLoginOAuthActivity::class.java), loginRequestCode)
                baseActivity?.overridePendingTransition(R.anim.slide_up, R
                        .anim.slide_idle_out)
            }
        } else {
            val rootBeer = RootBeer(baseActivity)
            if (rootBeer.isRooted()) {
                val title: String = if (AppSettings.getInstance().isEnglish()) AppSettings.getInstance().notAllowRootTitleMsgEn else AppSettings.getInstance().notAllowRootTitleMsgTh
                val msg: String = if (AppSettings.getInstance().isEnglish()) AppSettings.getInstance().notAllowRootMsgEn else AppSettings.getInstance().notAllowRootMsgTh
                // A dialog with one callback, which only refreshes the host, so a rooted device
                // never reaches login in this branch.
                baseActivity?.showDialogWithCallback(title, msg, MaterialDialog.SingleButtonCallback { dialog, _ -> refreshHostActivity() })
            } else {
                startActivityForResult(Intent(baseActivity, UniversityLoginOAuthActivity::class.java), loginRequestCode)
                baseActivity?.overridePendingTransition(R.anim.slide_up, R
                        .anim.slide_idle_out)
            }
        }
    }

    /**
     * In the main activity this goes back a fragment. In the selected-login activity it broadcasts
     * "updateProfileInMain" only when logged in, then always finishes it.
     */
    private fun refreshHostActivity() {
        if (baseActivity is UniversityMainActivity) {
            mainActivity?.navigateBackFragment()
        } else if (baseActivity is UniversitySelectedLoginActivity) {
            // isLoggedIn is read here, so onActivityResult must set the flag before calling this
            // method or "updateProfileInMain" is not sent.
            if (AppSettings.getInstance().isLoggedIn()) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("updateProfileInMain"))
            }
            selectedLoginActivity?.finishLogin()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any resultCode other than RESULT_OK, such as a cancelled login, is ignored and the login
        // screen stays as it is.
        if (requestCode == loginRequestCode && Activity.RESULT_OK == resultCode) {
            // A null intent gives null and a missing extra gives -1; neither matches any branch,
            // so nothing happens.
            val resultType: Int? = data?.getIntExtra("RESULT_TYPE", -1)
            if (resultType != null && resultType == 1) { // Success.
                // The session is cleared first and the flag set true next, so refreshHostActivity
                // below sees isLoggedIn and the selected-login host sends its broadcast.
                AppSettings.getInstance().clearUserSession()
                hideProgress2()
                AppSettings.getInstance().setLoggedIn(true)
                loginCallback?.onRefreshRequired()
                refreshHostActivity()
            } else if (resultType != null && resultType == 2) { // Unauthorized.
                val errorMsg: String = getString(R.string.error_message_un_authorization)
                showErrorMessage(errorMsg, R.color.color_added_already_main_menu, false)
            } else if (resultType != null && resultType == 3) { // user is invalid.
                val errorMsg: String = getString(R.string.error_message_invaild_user)
                showErrorMessage(errorMsg, R.color.color_added_already_main_menu, false)
            } else if (resultType != null && resultType == 4) { // Internal Server Error
                val errorMsg: String = getString(R.string.error_internal_server_error)
                showErrorMessage(errorMsg, R.color.color_error_server_internal, true)
            }
        }
    }

    private fun showErrorMessage(message: String, @ColorRes color: Int, isServerError: Boolean) {
        // Finds the child added in onViewCreated; if it is missing or of another type, the error
        // is dropped without showing anything.
        val activeFragment = childFragmentManager.findFragmentByTag("MainLoginFragment")
        if (activeFragment != null && activeFragment is OauthLoginFragment) {
            val oAuthFragment = activeFragment
            val warningAddedBefore = oAuthFragment.tv_warning
            warningAddedBefore.text = message
            oAuthFragment.rrl_parent_already_added.setBackgroundResource(color)
            // Only server errors change the header icon; other errors leave whatever image the
            // view already has.
            if (isServerError) {
                val imvError = oAuthFragment.imv_error_icon_header
                imvError.setImageResource(R.drawable.ic_internal_server_error)
            }
            // Moves the banner to y = 1 px from its parent's top at full opacity, over 1000 ms
            // after a 500 ms delay; ShowAnimatorListener makes it visible at the start and
            // schedules the slide-out at the end.
            val animator = oAuthFragment.rrl_parent_already_added
                    .animate()
                    .y(1f)
                    .alpha(1f)
            animator.duration = 1000
            animator.startDelay = 500
            animator.setListener(OauthLoginFragment.ShowAnimatorListener(oAuthFragment))
            animator.start()
        }
    }

    /**
     * One of the two callbacks of the rooted-but-allowed dialog; it launches through
     * loginFragment, so the result still reaches onActivityResult with loginRequestCode.
     */
    private class LogoutDialogListener(private val baseActivity: BaseActivity,
                                       private val loginFragment: LoginUniversityFragment,
                                       private val logoutTitle: String, private val logoutMessage: String
    ) : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            val intent = Intent(baseActivity, UniversityLoginOAuthActivity::class.java)
            loginFragment.startActivityForResult(intent, loginRequestCode)
            baseActivity.overridePendingTransition(R.anim.slide_up, R
                    .anim.slide_idle_out)
        }
    }

}
