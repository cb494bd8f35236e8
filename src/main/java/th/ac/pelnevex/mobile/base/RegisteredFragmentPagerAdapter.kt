/*
 * Tracks the fragments this FragmentStatePagerAdapter currently has alive, keyed by pager
 * position, so callers can reach a page's fragment through getRegisteredFragment. Subclasses
 * supply getItem and getCount.
 */
package th.ac.pelnevex.mobile.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.SparseArray
import android.view.ViewGroup

open class RegisteredFragmentPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        TODO("not implemented")
    }

    override fun getCount(): Int {
        return 0
    }

    private val registeredFragments: SparseArray<Fragment> = SparseArray<Fragment>()

    override fun instantiateItem(container: ViewGroup, tab_position: Int): Any {
        val fragment: Fragment = super.instantiateItem(container, tab_position) as Fragment
        registeredFragments.put(tab_position, fragment)

        return fragment
    }

    override fun destroyItem(container: ViewGroup, tab_position: Int, obj: Any) {
        registeredFragments.remove(tab_position)

        super.destroyItem(container, tab_position, obj)
    }

    /**
     * Null when the page at that position was never created or has been destroyed.
     */
    fun getRegisteredFragment(tab_position: Int): Fragment? {
        return registeredFragments.get(tab_position)
    }
}
