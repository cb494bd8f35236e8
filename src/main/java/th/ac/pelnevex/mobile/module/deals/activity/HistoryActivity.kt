/*
 * Shows deal history in two tabs that share one container, plus a search bar that starts deal
 * search for a result. onCreate places the history fragment directly, and after that each tab
 * selection goes through showTabFragment, which maps tab positions to fragments. When a started
 * activity returns RESULT_OK with request code 3213 or 8765, the activity calls any ActionListener
 * held in callback so that the listener can react.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View
import kotlinx.android.synthetic.main.activity_history.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.module.deals.affiliate.ExpireHistoryFragment
import th.ac.pelnevex.mobile.module.deals.affiliate.HistoryFragment
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils

class HistoryActivity : BaseActivity() {

    /**
     * Filled from the "whichPage" extra in onCreate; this class does not read it anywhere else.
     */
    private var pageName = ""
    var callback: HistoryActivity.ActionListener? = null

    companion object {
        /**
         * Any position other than 0 or 1 leaves the container as it is. The tags here differ from
         * the "History" tag used in onCreate.
         */
        fun showTabFragment(activity: HistoryActivity, pos: Int) {
            when (pos) {
                0-> {
                    CommonUtils.replaceFragment(activity.supportFragmentManager, HistoryFragment.newInstance(), R.id.fragmentHistory, "HistoryFragment")
                }
                1 -> {
                    CommonUtils.replaceFragment(activity.supportFragmentManager, ExpireHistoryFragment.newInstance(), R.id.fragmentHistory, "ExpireHistoryFragment")
                }
            }
        }
    }

    interface ActionListener {
        fun onActionSelected()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 8765 is the request code of the search launch below, and no launch in this class
            // uses 3213. Cancelled or failed results are ignored.
            if (requestCode == 3213 || requestCode == 8765) {
                callback?.onActionSelected()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_history)

        if (intent != null) {
            intent.hasExtra("whichPage")
            pageName = intent.getStringExtra("whichPage")
        }

        setSupportActionBar(toolbar)

        historyToolbar.text = resources.getString(R.string.history_title)

        setupToolbarWithListener(toolbar, View.OnClickListener { onBackPressed() })

        // The order of adding sets the positions: rewards is 0 and expired is 1, which matches the
        // cases in showTabFragment.
        tabHistory.addTab(tabHistory.newTab().setText(resources.getString(R.string.tab_title_rew)))
        tabHistory.addTab(tabHistory.newTab().setText(resources.getString(R.string.tab_title_expired_deal)))
        tabHistory.tabGravity = TabLayout.GRAVITY_FILL

        // The listener is attached only after the tabs are added, so the first tab's initial
        // selection never reaches it. For that reason the history fragment is placed here
        // explicitly.
        CommonUtils.replaceFragment(supportFragmentManager, HistoryFragment.newInstance(), R.id.fragmentHistory, "History")

        tabHistory.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting the active tab does nothing, so its fragment is not rebuilt.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                showTabFragment(this@HistoryActivity, tab.position)
            }
        })

        // The search starts with an empty dealType and the "historyList" page marker. Its result
        // comes back as request 8765 and is handled in onActivityResult.
        mSearchBar.setOnClickListener {
            val intent = Intent(this@HistoryActivity, SearchDealActivity::class.java)
            intent.putExtra("dealType", "")
            intent.putExtra("whichPage", "historyList")
            startActivityForResult(intent, 8765)
        }
    }

    /**
     * Records the history screen view on every resume, including the return from search.
     */
    override fun onResume() {
        super.onResume()
        UniversityAnalyticUtils.getInstance().trackScreen(this, Constants.ScreenNames.dealHistoryScreen)
    }
}
