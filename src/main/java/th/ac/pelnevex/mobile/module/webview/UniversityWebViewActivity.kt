/*
 * Shows a web page in a fragment under a toolbar, reading the title, URL, source tag and
 * authorization token from the launching intent's extras in onCreate. The URL and token go to
 * UniversityWebViewFragment, which fills the layout's container. The source tag is kept in a field
 * so that onResume can choose which screen name to report to analytics. The listener given to the
 * toolbar calls onBackPressed, which leaves with a slide-down transition.
 */
package th.ac.pelnevex.mobile.module.webview

import android.os.Bundle
import android.view.View
import kotlinx.android.synthetic.main.university_base_navigation_activity_layout.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants

class UniversityWebViewActivity : BaseActivity() {

    private var url: String = ""
    private var source: String? = ""
    private var token: String? = ""

    public override fun onBackPressed() {
        super.onBackPressed()
        // Set after super.onBackPressed so that the closing activity uses these animations rather
        // than the default transition.
        overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.university_base_navigation_activity_layout)

        // Extras are required: the !! on the next line throws if the activity was started without
        // any.
        val bundle = intent.extras

        tv_app_bar_name.text = bundle!!.getString("menu_title")
        url = bundle.getString("University_URL")
        source = bundle.getString("WEBVIEW_FROM")
        token = bundle.getString("Authorization")

        setSupportActionBar(toolbar)
        setupToolbarWithListener(toolbar, View.OnClickListener { onBackPressed() })

        val transaction = supportFragmentManager.beginTransaction()
        val webViewFragment = UniversityWebViewFragment.newInstance(url = url, token = token)
        // onCreate runs again when the activity is recreated, and replace then swaps in a fresh
        // fragment rather than stacking a second one in the container.
        transaction
                .replace(fl_fragment_view.id, webViewFragment, "FansterWebviewFragment")
                .commit()
    }

    public override fun onResume() {
        super.onResume()
        // No screen is tracked when the caller did not say where the web view was opened from
        source?.let {
            // Each known tag maps to a fixed screen name. For example, BUNDLE_WEBVIEW_SSO reports
            // webViewSso, while any tag not listed falls through to webViewCommon.
            when (it) {
                "BUNDLE_WEBVIEW_BROADCAST" -> {
                    analyticUtils.trackScreen(this, Constants.ScreenNames.webViewBroadcast)
                }
                "BUNDLE_WEBVIEW_KNOWLEDGE" -> {
                    analyticUtils.trackScreen(this, Constants.ScreenNames.webViewKnowledge)

                }
                "BUNDLE_WEBVIEW_COMUNITY" -> {
                    analyticUtils.trackScreen(this, Constants.ScreenNames.webViewCommunity)

                }
                "BUNDLE_WEBVIEW_CUSTOMTILE" -> {

                    // Custom tiles have no fixed screen name, so the app bar title set from
                    // menu_title is embedded instead. For example, a title of Library is reported
                    // as WebView(Library).
                    val menuTitle = tv_app_bar_name.text.toString()
                    analyticUtils.trackScreen(this, "WebView($menuTitle)")
                }
                "BUNDLE_WEBVIEW_DIRECTORY" -> {
                    analyticUtils.trackScreen(this, Constants.ScreenNames.webViewDirectory)

                }
                "BUNDLE_WEBVIEW_SSO" -> {
                    analyticUtils.trackScreen(this, Constants.ScreenNames.webViewSso)

                }

                "BUNDLE_WEBVIEW_MYDEAL" -> {
                    analyticUtils.trackScreen(this, Constants.ScreenNames.webViewMyDeal)
                }
                else -> {
                    analyticUtils.trackScreen(this, Constants.ScreenNames.webViewCommon)

                }
            }
        }
    }

}
