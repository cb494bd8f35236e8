/*
 * Gives one SearchFriendFragment page per title. Page i gets the contact group at index i, its own
 * index, and the same selectedContacts list shared by every page. The page count comes from
 * menuTitles, so contactGroups needs at least as many entries as there are titles.
 */
package th.ac.pelnevex.mobile.module.calendar.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import th.ac.pelnevex.mobile.base.RegisteredFragmentPagerAdapter
import th.ac.pelnevex.mobile.module.calendar.fragment.SearchFriendFragment
import th.ac.pelnevex.mobile.realm.KUContactRealmModel
import java.util.ArrayList

class CalendarPagerAdapter(
    fragmentManager: FragmentManager,
    private val menuTitles: ArrayList<String>,
    private val contactGroups: ArrayList<ArrayList<KUContactRealmModel>>,
    private val selectedContacts: ArrayList<KUContactRealmModel>
) : RegisteredFragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment = SearchFriendFragment.newInstance(
        contactGroups[position],
        selectedContacts,
        position
    )

    override fun getPageTitle(position: Int): CharSequence? {
        return menuTitles[position]
    }

    override fun getCount(): Int {
        return menuTitles.size
    }
}
