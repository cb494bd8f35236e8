/*
 * Shows a web page in UniversityWebViewFragment for the my-deal flow. It takes only the title and
 * URL from the launching intent and passes an empty token. A close item in the options menu calls
 * onBackPressed, which leaves with the same slide-down transition. onResume reports webViewMyDeal
 * every time the screen comes back to the foreground.
 */
package th.ac.pelnevex.mobile.module.webview

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import kotlinx.android.synthetic.main.activity_university_web_view_my_deal.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants

class UniversityWebViewMyDealActivity : BaseActivity() {

    private var url: String = ""

    public override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_university_web_view_my_deal)

        val bundle = intent.extras
        tv_app_bar_name.text = bundle!!.getString("menu_title")
        url = bundle.getString("University_URL")

        setSupportActionBar(toolbar)

        // The visible title comes from tv_app_bar_name, so the action bar's own title is hidden.
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        val transaction = supportFragmentManager.beginTransaction()
        val webViewFragment = UniversityWebViewFragment.newInstance(url = url, token = "")
        transaction
                .replace(fl_fragment_view.id, webViewFragment, "FansterWebviewFragment")
                .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.webview_close_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The !! throws on a null item. Any item other than the close item is passed to the base
        // handling.
        if (item!!.itemId == R.id.item_menu_close) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, Constants.ScreenNames.webViewMyDeal)
    }
}
