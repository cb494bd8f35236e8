/*
 * Hosts the login flow in one container: onCreate adds LoginUniversityFragment once, back presses
 * close the screen only while that fragment is shown, and finishLogin returns RESULT_OK with a
 * slide-down exit.
 */
package th.ac.pelnevex.mobile.module.login.activity

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.module.login.fragment.LoginUniversityFragment

class UniversitySelectedLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupImmersiveStatusBar()
        setContentView(R.layout.activity_university_selected_login)
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(findViewById<FrameLayout>(R.id.login_content_container).id, LoginUniversityFragment.newInstance(), "LoginUniversityFragment")
                .addToBackStack("LoginUniversityFragment")
                .commit()
        }
    }

    override fun onBackPressed() {
        // super is never called, so back does nothing while another fragment fills the container.
        if (supportFragmentManager.findFragmentById(findViewById<FrameLayout>(R.id.login_content_container).id) is LoginUniversityFragment) {
            this.finishLogin()
        }
    }

    /**
     * Returns RESULT_OK with no extras.
     */
    fun finishLogin() {
        setResult(Activity.RESULT_OK)
        finish()
        overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
    }

    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, Constants.ScreenNames.loginSelectScreen)
    }
}
