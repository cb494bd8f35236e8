/*
 * Shows one affiliate deal as a web page. onCreate reads the title, page URL and deep link from
 * the launching intent and shows the title in the toolbar. It then puts an
 * AffiliateLinkWebFragment built from the URL and deep link into the webViewFragment container
 * under the tag "webView". Both the toolbar's navigation click and the system back press end in
 * the listener field, so whatever assigns that field decides what back does.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import kotlinx.android.synthetic.main.activity_affiliate_link_detail.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.module.deals.affiliate.AffiliateLinkWebFragment
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils

class AffiliateLinkDetailActivity : BaseActivity() {

    /**
     * All three start empty but become null when the matching extra is missing, because
     * getStringExtra returns null in that case.
     */
    private var title: String? = ""
    private var webViewUrl: String? = ""
    private var deepLink: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_affiliate_link_detail)

        if (intent != null) {
            intent.hasExtra("affiliateTitle")
            title = intent.getStringExtra("affiliateTitle")
        }
        if (intent != null) {
            intent.hasExtra("WEBVIEW")
            webViewUrl = intent.getStringExtra("WEBVIEW")
        }
        if (intent != null) {
            intent.hasExtra("DEEPLINK")
            deepLink = intent.getStringExtra("DEEPLINK");
        }

        setSupportActionBar(affiliateDetailToolbar)

        affiliateDetailToolbarTitle.text = title

        setupToolbarWithListener(affiliateDetailToolbar, object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // Both extras must be present: the !! on a null URL or deep link throws before the
        // fragment is created.
        CommonUtils.replaceFragment(supportFragmentManager, AffiliateLinkWebFragment.getInstance(webViewUrl!!, deepLink!!), R.id.webViewFragment, "webView")
    }

    var listener: BackListener? = null

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * super is not called, so back never finishes the activity by itself, and with no listener set
     * the press does nothing.
     */
    override fun onBackPressed() {
        listener?.onBack()
    }

    override fun onResume() {
        super.onResume()
        UniversityAnalyticUtils.getInstance().trackScreen(this, Constants.ScreenNames.dealPartnerWebview)
    }

    interface BackListener {
        fun onBack()
    }
}
