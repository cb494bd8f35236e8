/*
 * Shows a point-condition page inside a WebView. onCreate first sets up the toolbar, with a
 * localized title and back navigation. It then reads the parcelable under "pointCon" from the
 * launching intent, if one is there. It enables JavaScript and DOM storage and loads the condition
 * URL, sending links that end in ".pdf" through the Google Docs viewer.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.httpmanager.response.PointConditionResponseSubModel
import th.ac.pelnevex.mobile.utils.AppSettings

class PointRuleWebViewActivity : BaseActivity() {

    private var pointCondition: PointConditionResponseSubModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_point_rule_web_view)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The title is English only when the language setting is exactly "en"; any other value
        // gets the Thai text.
        findViewById<TextView>(R.id.pointRuleToolbar).text =
                if (AppSettings.getInstance().getLanguage() == "en") "Point Condition" else "เงื่อนไขการใช้พอยท์"
        setupToolbarWithListener(findViewById(R.id.toolbar), View.OnClickListener {
            onBackPressed()
        })

        if (intent.hasExtra("pointCon")) {
            pointCondition = intent.getParcelableExtra<PointConditionResponseSubModel>("pointCon")

            findViewById<WebView>(R.id.pointRuleWebView).settings.javaScriptEnabled =
                    true
            findViewById<WebView>(R.id.pointRuleWebView).settings.domStorageEnabled =
                    true

            // Only the last four characters are compared, case-sensitively: ".../rules.pdf" takes
            // the viewer branch, while ".../rules.PDF" does not. A null URL short-circuits the
            // safe calls, so it also falls to the else branch.
            if (pointCondition?.pointConditionUrl?.substring(pointCondition?.pointConditionUrl!!.length - 4) == ".pdf") {
                // The PDF's address is passed as the viewer's url parameter, so the WebView shows
                // the viewer's rendered page instead of the raw file.
                findViewById<WebView>(R.id.pointRuleWebView).loadUrl("https://docs.google.com/viewer?url=" + pointCondition?.pointConditionUrl)
            } else {
                findViewById<WebView>(R.id.pointRuleWebView).loadUrl(pointCondition?.pointConditionUrl)
            }
        }
    }
}
