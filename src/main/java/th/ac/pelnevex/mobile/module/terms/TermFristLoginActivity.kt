/*
 * Shows the terms and conditions that the user must accept before the main screen opens. The terms
 * and the broadcast result come from the launching intent or, after recreation, from the saved
 * state, and onSaveInstanceState writes them back under the same keys. The accept button stays
 * disabled until the checkbox is ticked. Accepting records the choice in AppSettings, passes the
 * broadcast data to UniversityMainActivity and closes this screen. The underlined link opens
 * PrivacyFirstLoginActivity with the policy HTML.
 */
package th.ac.pelnevex.mobile.module.terms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.httpmanager.response.TermsAndConditionResponse
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.terms.contract.TermContract
import th.ac.pelnevex.mobile.module.terms.presenter.TermPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UnderLineTextView

class TermFristLoginActivity : BaseActivity(),
        TermContract.View2 {

    /**
     * Returns the activity itself as the Context that the View2 contract asks for.
     */
    override fun getContext(): Context {
        return this
    }
    private val presenter: TermPresenter =
        TermPresenter(this, this)
    private var termsData: TermsAndConditionResponse? = null
    var boardcastFailed : Boolean = false
    var boardcastData : BoardcastsResponse? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh launch reads the extras, and a recreated activity reads the same three keys from
        // the bundle, so the data survives recreation.
        if (savedInstanceState == null) {
            boardcastFailed = intent.getBooleanExtra("isBoardcastFailure",false)
            boardcastData = intent.getParcelableExtra("dataBoardcast")
            termsData = intent.getParcelableExtra("dataTerm")
        } else {
            boardcastFailed = savedInstanceState.getBoolean("isBoardcastFailure",false)
            boardcastData = savedInstanceState.getParcelable("dataBoardcast")
            termsData = savedInstanceState.getParcelable("dataTerm")
        }
        setContentView(R.layout.activity_term_frist_login)
        setupImmersiveStatusBar()
        setSupportActionBar(findViewById(R.id.toolbar))
        // The action bar was set on the line above, so the non-null assertion holds here.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // Starts disabled so the user has to tick the checkbox first.
        findViewById<Button>(R.id.btn_accept_terms).isEnabled = false

        // Observable.just emits once and synchronously on subscribe, so the WebView and the link
        // are ready before onCreate returns. just rejects null, so termsData must be present in
        // the intent or the saved state.
        Observable.just<TermsAndConditionResponse>(termsData).subscribe(Consumer<TermsAndConditionResponse> { data ->
            val dataContent  = data.data.termAndConditionTh
            val policyContent = data.data.privacyPolicyTh
            findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, dataContent, "text/html", "UTF-8", null)
            RxTextView.text(findViewById<UnderLineTextView>(R.id.tv_terms_conditions))
                .accept(getString(R.string.common_privacy_policy))
            RxView.clicks(findViewById<UnderLineTextView>(R.id.tv_terms_conditions)).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe (Consumer<Any> {
                    startActivity(Intent(this,PrivacyFirstLoginActivity::class.java).apply {
                        putExtra("policy",policyContent)
                    })
                })
        })
        // checkedChanges also emits the box's current state on subscribe, so the button follows
        // the checkbox from the start and after every change.
        RxCompoundButton.checkedChanges(findViewById<CheckBox>(R.id.cb_accept_term)).subscribe(Consumer<Boolean> { data ->
            findViewById<Button>(R.id.btn_accept_terms).isEnabled = (data)
        })
        RxView.clicks(findViewById<Button>(R.id.btn_accept_terms)).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe (Consumer<Any> {
                // The acceptance flag is stored before navigating. finish removes this screen, so
                // pressing Back on the main screen does not return here.
                AppSettings
                    .getInstance().setTermAccepted(true)
                startActivity(Intent(this, UniversityMainActivity::class.java).apply {
                    putExtra("dataBoardcast",boardcastData)
                    putExtra("isBoardcastFailure",boardcastFailed)
                }
                )
                finish()
            })
    }


    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, Constants.ScreenNames.termAndConditionScreen)
    }

    /**
     * Keys must match the ones onCreate reads, or restored values come back null or false.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isBoardcastFailure", boardcastFailed)
        outState.putParcelable("dataBoardcast", boardcastData)
        outState.putParcelable("dataTerm", termsData)
    }
}
