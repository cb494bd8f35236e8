/*
 * Handles the swipe gesture on the Earn/Burn screen. It hides the swipe spinner, shows the
 * fragment's progress overlay, notifies the host activity's callback and asks the check-in
 * presenter for the current status.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v4.widget.b
import android.view.View
import android.widget.RelativeLayout
import th.ac.pelnevex.mobile.R

class RefreshListener(fragment: EarnAndBurnFragment) : SwipeRefreshLayout.OnRefreshListener {
    private var fragment: EarnAndBurnFragment? = null
    init {
        this.fragment = fragment
    }

    override fun onRefresh() {
        // All of this runs only when the call on the layout returns true; otherwise the refresh
        // does nothing.
        if (fragment?.requireView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeForEaB).b()) {
            fragment?.requireView()!!.findViewById<SwipeRefreshLayout>(R.id.swipeForEaB).setRefreshing(false)
            fragment?.requireView()!!.findViewById<RelativeLayout>(R.id.progress).visibility = View.VISIBLE

            fragment?.earnAndBurnActivity?.callback?.onActionSelected()

            fragment?.burnPresenter?.loadCheckinStatus()
        }
    }
}
