/*
 * Hosts the deal search fragment. The "dealType" and "whichPage" intent extras choose the
 * fragment's arguments, the toolbar title, the menu and the analytics screen name. The hosted
 * screen registers itself as listener. notifyFavoriteChanged passes favourite changes to it, and
 * onActivityResult asks it to refresh when certain child screens return OK. RESULT_OK is set
 * during onCreate, so the caller always receives it when this screen closes.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.module.deals.affiliate.SearchDealFragment
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import android.support.v4.app.b
import android.support.v4.app.d
import th.ac.pelnevex.mobile.module.deals.affiliate.newInstance

class SearchDealActivity : BaseActivity() {

    /**
     * This is the callback contract for the hosted search screen. Only one listener is held at a
     * time, so the last one assigned wins.
     */
    interface SearchResultListener {
        fun onRefresh()

        fun onFavoriteChanged(dealId: Int?, isFav: Boolean?)
    }

    /**
     * While this is null, refresh and favourite notifications are dropped.
     */
    var listener: SearchResultListener? = null

    private var dealType: String? = null
    private var whichPage: String? = null
    private var title: String? = null

    fun notifyFavoriteChanged(dealId: Int?, isFav: Boolean?) {
        listener?.onFavoriteChanged(dealId, isFav)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for request code 1412 or 3213 triggers a refresh; all other results
        // are ignored.
        if (requestCode == 1412 || requestCode == 3213) {
            if (resultCode == Activity.RESULT_OK) {
                data?.getIntExtra("dealId", 0)

                data?.getBooleanExtra("isFav", false)

                listener?.onRefresh()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_deal)

        if (intent != null) {
            intent.hasExtra("dealType")
            dealType = intent.getStringExtra("dealType")

            whichPage = intent.getStringExtra("whichPage")
        }

        // After recreation the restored search fragment is kept.
        if (savedInstanceState == null) {
            // The fragment gets the intent's dealType and whichPage and is registered under the
            // tag "y".
            supportFragmentManager.beginTransaction().b(R.id.searchDealContainer, SearchDealFragment.newInstance(dealType, whichPage), "y").d()
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.searchToolbar))

        // An unmatched or null whichPage leaves title null, so the toolbar title shows empty.
        when (whichPage) {
            "historyList" -> title = resources.getString(R.string.search_title_from_history)
            "dealList" -> title = resources.getString(R.string.search_title)
            "favoriteList" -> title = resources.getString(R.string.search_title_from_favourite)
        }

        findViewById<TextView>(R.id.searchToolbarTitle).text = title
        setupToolbarWithListener(findViewById(R.id.searchToolbar), View.OnClickListener {
            onBackPressed()
        })

        // The result is set in advance with an empty Intent, so the caller gets RESULT_OK however
        // this screen is left.
        setResult(Activity.RESULT_OK, Intent())
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The history menu item appears only for the "dealList" page.
        if ("dealList" == whichPage)
            menuInflater.inflate(R.menu.history_menu, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_menu) {

            UniversityAnalyticUtils.getInstance().trackEvent("DealsHistory_select", null)

            val intent = Intent(this@SearchDealActivity, HistoryActivity::class.java)
            intent.putExtra("whichPage", "fromHistoryPage")
            // SINGLE_TOP reuses the HistoryActivity that is already on top of the stack instead of
            // starting a second one.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // For example, "dealList" with dealType "PRIVILEGE" gives the privilege screen name. Any
        // other dealType, including null, gives the reward screen name. An unknown page sends ""
        // to trackScreen.
        val screenName = when (whichPage) {
            "favoriteList" -> Constants.ScreenNames.dealSearchFavouriteScreen
            "dealList" -> {
                if ("PRIVILEGE" == dealType) Constants.ScreenNames.dealSearchPrivilegeScreen else Constants.ScreenNames.dealSearchRewardScreen
            }

            "historyList" -> Constants.ScreenNames.dealSearchHistoryScreen
            else -> ""
        }

        UniversityAnalyticUtils.getInstance().trackScreen(this, screenName)
    }
}
