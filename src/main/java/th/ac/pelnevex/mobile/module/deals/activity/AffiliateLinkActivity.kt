/*
 * Hosts the affiliate partner list: it sets the toolbar and its title, makes the toolbar's
 * navigation click act like back, puts an AffiliateLinkFragment into the fragment container, and
 * logs the partner list screen to analytics on every resume.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.os.Bundle
import android.view.View
import kotlinx.android.synthetic.main.activity_affiliate_link.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.module.deals.affiliate.AffiliateLinkFragment
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils

class AffiliateLinkActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_affiliate_link)

        setSupportActionBar(affiliateToolbar)

        affiliateToolbarTitle.text = resources.getString(R.string.affiliate_link)

        setupToolbarWithListener(affiliateToolbar, object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // The fragment is added only on first creation because after recreation the fragment
        // manager restores the earlier fragment itself, and adding it again would put a second
        // copy in the same container.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment, AffiliateLinkFragment.getInstance()).commit()
        }

    }

    override fun onResume() {
        super.onResume()
        UniversityAnalyticUtils.getInstance().trackScreen(this, Constants.ScreenNames.dealPartnerListScreen)
    }
}
