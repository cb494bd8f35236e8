/*
 * Hosts LandingPageFragment under a toolbar titled from AppSettings and acts as that fragment's
 * FragmentInteractionListener. Its single menu action opens HistoryActivity after logging an
 * analytics event. Each resume records a view of the landing screen.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.a
import android.support.v4.app.b
import android.support.v4.app.d
import android.view.Menu
import android.view.MenuItem
import android.view.View
import kotlinx.android.synthetic.main.activity_landing_page.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.module.deals.affiliate.LandingPageFragment
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils

class LandingPageActivity : BaseActivity(), LandingPageFragment.FragmentInteractionListener {

    /**
     * This class never assigns it; the fragment added in onCreate is created inline and not stored
     * here.
     */
    var landingFragment: LandingPageFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_landing_page)

        setSupportActionBar(landingToolbar)
        landingToolbarTitle.text = AppSettings.getInstance().toolbarTitle

        // Toolbar back and system back share onBackPressed.
        setupToolbarWithListener(landingToolbar, View.OnClickListener { onBackPressed() })

        supportFragmentManager.a().b(R.id.rvContainer, LandingPageFragment.newInstance(), "x").d()

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.history_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The item!! call throws on a null item, and any id other than item_menu falls to the
        // default handling.
        return when (item!!.itemId) {
            R.id.item_menu -> {
                UniversityAnalyticUtils.getInstance().trackEvent("DealsHistory_select", null)
                val intent = Intent(this, HistoryActivity::class.java)
                // HistoryActivity reads this extra into its pageName.
                intent.putExtra("whichPage", "fromHistoryPage")
                // With FLAG_ACTIVITY_SINGLE_TOP, an existing HistoryActivity at the top of the
                // task gets the intent through onNewIntent instead of a second instance being
                // stacked.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Counts a landing screen view on each resume, including the return from history.
     */
    override fun onResume() {
        super.onResume()
        UniversityAnalyticUtils.getInstance().trackScreen(this, Constants.ScreenNames.dealLandingScreen)
    }

}
