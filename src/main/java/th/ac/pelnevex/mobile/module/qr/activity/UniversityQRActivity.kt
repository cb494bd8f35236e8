/*
 * Hosts MainMyQRFragment under the tag "MainMyQRFragment" and sets the toolbar title from the
 * isMyProfile flag. The flag comes from the launching intent or from saved state. The same flag
 * picks the analytics screen on every resume. When request 18 returns, the fragment found by that
 * tag either reconnects its QR presenter or shows an error, and a banner slides down and then back
 * out.
 */
package th.ac.pelnevex.mobile.module.qr.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.google.gson.Gson

import io.b.d.e_2
import io.b.f_2
import io.reactivex.Observable
import io.b.a
import io.b.b
import android.support.v4.app.a
import android.support.v4.app.b
import android.support.v4.app.d

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.university_base_navigation_trans_activity_layout.*

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.MainMenuResponse
import th.ac.pelnevex.mobile.module.qr.fragment.MainMyQRFragment
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.AppSettings

class UniversityQRActivity : UniversityBaseActivity() {

    /**
     * Saved in onSaveInstanceState and restored in onCreate under the key "isMyProfile".
     */
    var isMyProfile: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment must already be added under this tag, since casting a null lookup throws.
        if (requestCode == 18) {
            val fragment = supportFragmentManager.findFragmentByTag("MainMyQRFragment")
            // On success the fragment's progress hides before connectQr runs with its
            // googleApiClient.
            if (resultCode == Activity.RESULT_OK) {
                val myQRFragment = fragment as MainMyQRFragment

                myQRFragment.activityMain.hideProgressDialog()
                myQRFragment.presenter.connectQr(myQRFragment.activityMain, myQRFragment.googleApiClient)
            } else {
                val myQRFragment = fragment as MainMyQRFragment

                myQRFragment.showErrorOnQRFragment()
                createProgressDialog()
            }
        }
    }

    /**
     * Shows the banner at y 0 with full alpha, then after 1000 ms moves it up by its height, for
     * example a height of 120 gives y -120.
     */
    fun createProgressDialog() {
        rrl_parent_already_added.visibility = View.VISIBLE
        rrl_parent_already_added.animate().y(0f).alpha(1f)
        Handler().postDelayed({
            rrl_parent_already_added.animate().y((-rrl_parent_already_added.height).toFloat())
        }, 1000)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh launch reads the intent extra, which defaults to false; a recreation reads the
        // saved bundle.
        if (savedInstanceState == null) {
            isMyProfile = intent.getBooleanExtra("isMyProfile", false)
        } else {
            isMyProfile = savedInstanceState.getBoolean("isMyProfile")
        }

        // The layout must be set before any synthetic view below is touched.
        setContentView(R.layout.university_base_navigation_trans_activity_layout)

        // Slide the banner out of view once the layout has been measured
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .b(io.b.i.a_2.b())
                .a(io.b.a.b.a_2.a())
                .a(e_2<Long> {
                    rrl_parent_already_added.animate().y((-rrl_parent_already_added.height).toFloat())
                })
        setupImmersiveStatusBar()
        setSupportActionBar(toolbar)
        setupToolbarWithListener(toolbar, View.OnClickListener {
            onBackPressed()
        })

        if (isMyProfile) {
            val gson = Gson()
            // The menu with id 1 gives the title in English or Thai; if no such menu exists, the
            // title is null.
            val data = gson.fromJson(AppSettings.getInstance().getMainMenuJson(), MainMenuResponse::class.java)

            val temp = data.data.menus.find {
                it.id == 1
            }
            tv_app_bar_name.text = if (temp != null) {
                if (isEnglish()) {
                    temp.nameEn
                } else {
                    temp.nameTh
                }
            } else null
        } else {
            tv_app_bar_name.text = getString(R.string.text_default_my_qr_code)
        }
        // The tag set here is the one onActivityResult looks up.
        supportFragmentManager.a().b(fl_fragment_view.id, MainMyQRFragment().apply {
            arguments = Bundle().apply {
                putBoolean("isMyProfile", isMyProfile)
            }
        }, "MainMyQRFragment").d()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isMyProfile", isMyProfile)
    }

    override fun onResume() {
        super.onResume()

        // Runs on each resume, so returning to the screen logs it again.
        if (isMyProfile) {
            analyticUtils.trackScreen(this, Constants.ScreenNames.myProfileScreen)
        } else {
            analyticUtils.trackScreen(this, Constants.ScreenNames.myQrCodeScreen)
        }
    }
}
