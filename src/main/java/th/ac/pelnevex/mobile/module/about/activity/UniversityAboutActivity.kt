/*
 * Shows the about screen: a title, the installed app's version name, and two rows that each open
 * UniversityTermAndPrivacyActivity. One row passes the Thai terms text and the other the Thai
 * privacy text, both taken from a TermsAndConditionResponse. The response arrives as the
 * "termData" parcelable extra. onSaveInstanceState writes it back under the same key, so onCreate
 * can read it from the saved bundle after the activity is recreated. Each row's clicks are
 * throttled and handed to a nested listener that reads termsResponse at the moment of the click.
 */
package th.ac.pelnevex.mobile.module.about.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.TermsAndConditionResponse
import th.ac.pelnevex.mobile.module.about.contract.AboutContracts
import th.ac.pelnevex.mobile.module.about.presenter.AboutPresenter

class UniversityAboutActivity : BaseActivity(), AboutContracts.AboutView {
    private val presenter = AboutPresenter(this, this)
    var termsResponse : TermsAndConditionResponse? = null

    override fun getContext(): Context {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_university_about)
        setupImmersiveStatusBar()
        // A saved bundle takes precedence over the launch intent, so a recreated activity reads
        // the copy stored by onSaveInstanceState.
        val extras = savedInstanceState ?: intent.extras
        termsResponse = extras.getParcelable("termData")

        // For set Action Bar
        setSupportActionBar(findViewById(R.id.toolbar))
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setupToolbar(toolbar)

        val tvToolbarTitle: TextView = findViewById(R.id.tv_toolbar_about)
        tvToolbarTitle.text = getString(R.string.text_default_about)

        val tvVer: TextView = findViewById(R.id.tv_about_current_version)
        val ver = packageManager.getPackageInfo(packageName, 0).versionName
        tvVer.text = ver.toString()

        val termRay: LinearLayout = findViewById(R.id.imv_about_term)
        // throttleFirst keeps only the first click in each 500 ms window: taps at 0 ms and 300 ms
        // open one screen, while a tap at 600 ms opens another.
        RxView.clicks(termRay)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(TermsClickListener(this))

        val privacyRay: LinearLayout = findViewById(R.id.imv_about_privacy)
        RxView.clicks(privacyRay)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(PrivacyClickListener(this))
    }

    private class TermsClickListener(private val activity: UniversityAboutActivity) : Consumer<Any> {
        override fun accept(o: Any) {
            val intent = Intent(activity, UniversityTermAndPrivacyActivity::class.java)
            val contentKey = "ABOUT_TERM"
            // This is null when the response or its data is missing. The extra is still put, so
            // the target still finds the ABOUT_TERM key and opens in terms mode.
            var content: String? = activity.termsResponse?.data?.termAndConditionTh
            intent.putExtra(contentKey, content)
            activity.startActivity(intent)
        }
    }

    private class PrivacyClickListener(private val activity: UniversityAboutActivity) : Consumer<Any> {
        override fun accept(o: Any) {
            val intent = Intent(activity, UniversityTermAndPrivacyActivity::class.java)
            val contentKey = "ABOUT_PRIVACY"
            // This works the same way as the terms row but uses ABOUT_PRIVACY, which the target
            // checks only when ABOUT_TERM is absent.
            var content: String? = activity.termsResponse?.data?.privacyPolicyTh
            intent.putExtra(contentKey, content)
            activity.startActivity(intent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("termData", termsResponse)
    }

    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, Constants.ScreenNames.aboutScreen)
    }
}
