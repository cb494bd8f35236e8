/*
 * Supplies one pager page per position, each showing a broadcast, and repeats the broadcast list
 * across a fixed number of pages.
 */
package th.ac.pelnevex.mobile.module.landingmain.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import th.ac.pelnevex.mobile.base.RegisteredFragmentPagerAdapter
import th.ac.pelnevex.mobile.httpmanager.response.BroadcastDes
import th.ac.pelnevex.mobile.module.landingmain.menu.BroadcastFragment

class BroadcastPagerAdapter(fm: FragmentManager, private val broadcasts: ArrayList<BroadcastDes>) : RegisteredFragmentPagerAdapter(fm) {

    var pageCount = 200

    override fun getCount(): Int {
        return pageCount
    }

    /**
     * The list must not be empty because position is taken modulo its size. With 3 broadcasts,
     * position 7 shows broadcasts[1].
     */
    override fun getItem(position: Int): Fragment {
        println("create broadcast")
        // the pages repeat the broadcasts in order
        return BroadcastFragment.newInstance(broadcasts[position % broadcasts.size])
    }
}
