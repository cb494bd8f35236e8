/*
 * Maps tab selection onto the fragment: position 0 shows Earn and position 1 shows Burn, matching
 * the order in which the fragment adds its tabs. Reselecting or leaving a tab does nothing, and
 * any other position is ignored.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import android.support.design.widget.TabLayout

class TabSelectedListener(fragment: EarnAndBurnFragment) : TabLayout.OnTabSelectedListener {
    private var fragment: EarnAndBurnFragment
    init {
        this.fragment = fragment
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabSelected(tab: TabLayout.Tab?) {
        when(tab?.position) {
            0 -> EarnAndBurnFragment.onEarnTabSelected(fragment)
            1 -> EarnAndBurnFragment.onBurnTabSelected(fragment)
        }
    }
}
