/*
 * Shows the privacy policy HTML passed in the "policy" extra in a WebView under a toolbar, and
 * reports a screen view to analytics on each resume.
 */
package th.ac.pelnevex.mobile.module.terms

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.webkit.WebView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants

class PrivacyFirstLoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_first_login)
        setupImmersiveStatusBar()
        setSupportActionBar(findViewById(R.id.toolbar))
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setupToolbar(toolbar)
        // Callers pass raw HTML here; TermFristLoginActivity sends the Thai privacy policy text.
        val data = intent.getStringExtra("policy")
        // A null base URL loads the string as an inline document.
        findViewById<WebView>(R.id.webview_policy).loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
    }

    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, Constants.ScreenNames.directoryScreen)
    }
}
