/*
 * Shows one tab of contacts in a RecyclerView and appends more rows as the user scrolls near the
 * end. The contact list, the already invited contacts and the tab index come from the arguments or
 * the saved state; onCreate builds the adapter from them and onViewCreated hands the adapter its
 * lists. When scrolling reaches the end, a null placeholder row is appended. Tabs 0 and 2 then ask
 * the presenter for more, and showContacts appends them; tab 1 pages straight from
 * UniversityRealmUtils after 2000 ms. The loading flag blocks further placeholders until a batch
 * lands, and selection results go to the host's listener.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.b.d.e_2
import io.b.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.module.calendar.adapter.SearchFriendAdapter
import th.ac.pelnevex.mobile.module.calendar.contract.ContactSelectContract
import th.ac.pelnevex.mobile.module.calendar.presenter.FriendPresenterImpl
import th.ac.pelnevex.mobile.realm.KUContactRealmModel
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import th.ac.pelnevex.mobile.utils.WrapContentLinearLayoutManager
import app.base.mvp.core.contract.BasePresenter

class SearchFriendFragment : BaseFragment(),ContactSelectContract.View2 {

    var adapter: SearchFriendAdapter? = null
    /**
     * Rows for the list; a null entry is the loading placeholder appended at the end when
     * scrolling reaches it.
     */
    var contacts: ArrayList<KUContactRealmModel?>? = null
    var listener: OnContactSelectListener? = null
    var totalItemCount = 0
    var lastVisibleItem: Int = 0
    /**
     * True from the moment a placeholder is appended until a batch is appended; while true, scroll
     * events add no further placeholder.
     */
    var loading: Boolean = false
    /**
     * Rows from the end at which loading starts: with 1, a list of 20 rows triggers once position
     * 19 is the last visible, since 20 <= 19 + 1.
     */
    var visibleThreshold = 1
    var tabMenuPosition: Int? = null
    private var selectedContacts: ArrayList<KUContactRealmModel>? = null
    private var lastLoadedIndex = 0

    private val presenter: ContactSelectContract.Presenter = FriendPresenterImpl()

    override fun createPresenter(): BasePresenter<*>? {
        return presenter
    }

    override fun showProgress() {
        hideProgress2()
    }

    /**
     * Runs 2000 ms later on a Handler bound to the calling thread's looper. notifyItemRemoved gets
     * the new size, which equals the removed index: 21 rows with the placeholder at 20 leave size
     * 20.
     */
    override fun showContacts(newContacts: ArrayList<KUContactRealmModel>) {
        android.os.Handler().postDelayed({
            //Remove loading item
            contacts?.removeAt(contacts!!.lastIndex)
            adapter?.notifyItemRemoved(contacts!!.size)
            //Load data

            loading = false

            contacts?.addAll(newContacts)
            adapter?.notifyDataSetChanged()

        }, 2000)

    }

    override fun showSelectedCount(count: Int) {
        hideProgress2()
        adapter?.let {
            it.contacts?.removeAt(count)
            it.notifyItemRemoved(it.contacts!!.size)
            it.notifyItemRangeChanged(count, it.contacts!!.size)
        }
    }

    fun updateSelection(list: ArrayList<KUContactRealmModel>, selected: Boolean, contact: KUContactRealmModel) {
        adapter?.setSearchState(list, selected, contact)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host does not implement OnContactSelectListener, and then selection
        // results go nowhere.
        listener = context as? OnContactSelectListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The first creation reads the newInstance arguments; recreation reads what
        // onSaveInstanceState wrote under the same keys. With no arguments, all three stay null.
        if (savedInstanceState == null) {
            contacts = arguments?.getParcelableArrayList("listContact")
            selectedContacts = arguments?.getParcelableArrayList("listCurrentSelect")
            tabMenuPosition = arguments?.getInt("tabMenuPosition")
        } else {
            contacts = savedInstanceState.getParcelableArrayList("listContact")
            selectedContacts = savedInstanceState.getParcelableArrayList("listCurrentSelect")
            tabMenuPosition = savedInstanceState.getInt("tabMenuPosition")
        }

        // The cast needs the fragment attached to an Activity. The first callback forwards a
        // selection result to the host; the second shows progress and asks the presenter to toggle
        // the contact at that position.
        adapter = SearchFriendAdapter(
                context as Activity,
                { contact: KUContactRealmModel, result: Boolean ->
                    listener?.onContactSelect(contact, result)
                },
                tabMenuPosition,
                { contact: KUContactRealmModel, position: Int ->
                    showProgress2()
                    presenter.toggleContact(contact, position)
                })

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nulls are dropped so that a pending placeholder is not saved, and a restored list starts
        // without one.
        outState.putParcelableArrayList("listContact", ArrayList(contacts.orEmpty().filterNotNull()))
        outState.putParcelableArrayList("listCurrentSelect", selectedContacts)
        // Written only when set; on restore, Bundle.getInt then yields 0, the first tab.
        tabMenuPosition?.let { outState.putInt("tabMenuPosition", it) }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.search_friend_layout_main_view_fragment,
                container,
                false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = WrapContentLinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL


        view.findViewById<RecyclerView>(R.id.rc_search_friend).layoutManager = linearLayoutManager
        view.findViewById<RecyclerView>(R.id.rc_search_friend).adapter = adapter


        // selectedContacts must be non-null here, or the !! below throws.
        adapter?.contacts = contacts
        adapter?.initSelection(contacts)
        adapter?.invitedContacts = selectedContacts!!
        adapter?.originalContacts = contacts
        adapter?.notifyDataSetChanged()

        val layoutManager: LinearLayoutManager = view.findViewById<RecyclerView>(R.id.rc_search_friend).layoutManager as LinearLayoutManager
        println("searchFriend" + " : " + UniversityRealmUtils.getInstance().universityContacts.size)

        // Each scroll event from the RecyclerView is passed to ScrollLoadConsumer.
        // They are handed on after the layout that reports them: rows added or removed during that
        // layout would stay pending, and the list would show no later change (a friend added by QR).
        com.d.a.b.a.a.d_2.a(view.findViewById<RecyclerView>(R.id.rc_search_friend)).a(io.b.a.b.a_2.a()).a(ScrollLoadConsumer(layoutManager))
    }

    /**
     * Removes only the trailing placeholder; loading keeps its current value.
     */
    override fun loadMore() {
        // Removes the trailing loading placeholder
        contacts?.removeAt(contacts!!.lastIndex)
        adapter?.notifyItemRemoved(contacts!!.size)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Keeps the layout manager from onViewCreated and picks the loading path by tab: tabs 0 and 2
     * go through onScrollLoad and the presenter, and tab 1 pages locally.
     */
    inner class ScrollLoadConsumer(layoutManager: LinearLayoutManager) : e_2<Any> {
        private val layoutManager: LinearLayoutManager = layoutManager


        override fun accept(t: Any?) {

            if (0 == this@SearchFriendFragment.tabMenuPosition) {
                onScrollLoad(this@SearchFriendFragment, layoutManager, tabMenuPosition)
            } else if (1 == tabMenuPosition) {
                totalItemCount = layoutManager.getItemCount()
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // The same end test as onScrollLoad: with 30 rows and row 29 last visible, 30 <=
                // 29 + 1 starts a load.
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    // End has been reached
                    //Set loading item
                    contacts?.add(null)
                    adapter?.notifyItemInserted(contacts!!.lastIndex)

                    // The placeholder added above is removed first, and its index equals the size
                    // after removal.
                    android.os.Handler().postDelayed({
                        //Remove loading item
                        contacts?.removeAt(contacts!!.lastIndex)
                        adapter?.notifyItemRemoved(contacts!!.size)
                        //Load data
                        val startIndex = contacts?.size
                        lastLoadedIndex = contacts?.lastIndex!!
                        // lastLoadedIndex ends at startIndex + 9, capped by the total. With 20
                        // rows shown and 100 contacts it is 29; with 20 rows shown and 25 contacts
                        // it is 25.
                        for (i in startIndex!! until startIndex + 10){
                           if ( i<=  UniversityRealmUtils.getInstance().universityContacts.size
                            ) {
                               lastLoadedIndex = i
                           }
                        }
                        // Once every university contact is in the list, loading stays true, so
                        // this tab adds no further placeholder.
                        if (contacts?.size ==  UniversityRealmUtils.getInstance().universityContacts.size){
                            loading = true
                        }else{
                        loading = false
                        contacts?.addAll( UniversityRealmUtils
                                .getInstance()
                                .getUniversityContactsPage(
                                        startIndex,
                                        lastLoadedIndex
                                ))

                        adapter?.notifyDataSetChanged()
                            }
                    }, 2000)

                    // Set right after posting and before the delayed block runs, so scroll events
                    // in the next 2000 ms do not append a second placeholder.
                    loading = true
                }
            } else if (2 == tabMenuPosition) {
                onScrollLoad(this@SearchFriendFragment, layoutManager, tabMenuPosition)
            }
        }

    }

    interface OnContactSelectListener {
        fun onContactSelect(contact: KUContactRealmModel,result: Boolean)
    }

    companion object {

        /**
         * One tab of SearchFriendNewActivity (CalendarPagerAdapter): its contacts, the contacts
         * already invited and its index, under the argument keys onCreate reads.
         */
        fun newInstance(contacts: ArrayList<KUContactRealmModel>, currentSelect: ArrayList<KUContactRealmModel>,
                        tabMenuPosition: Int): SearchFriendFragment {
            val fragment = SearchFriendFragment()
            fragment.arguments = Bundle().apply {
                putParcelableArrayList("listContact", contacts)
                putParcelableArrayList("listCurrentSelect", currentSelect)
                putInt("tabMenuPosition", tabMenuPosition)
            }
            return fragment
        }

        /**
         * The end-of-list check for tabs 0 and 2, run against the given fragment's fields. It
         * appends a null placeholder, asks the presenter to filter more contacts for the tab and
         * sets loading so that repeated scroll events wait. showContacts removes that placeholder
         * and clears the flag.
         */
        fun onScrollLoad(sender: SearchFriendFragment, layoutManager: LinearLayoutManager, tabPosition: Int?) {
            sender.totalItemCount = layoutManager.getItemCount()
            sender.lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (!sender.loading && sender.totalItemCount <= sender.lastVisibleItem + sender.visibleThreshold) {
                // End has been reached
                sender.contacts?.add(null)
                sender.adapter?.notifyItemInserted(sender.contacts!!.lastIndex)

                sender.presenter.filterContacts(sender.contacts, tabPosition)

                sender.loading = true
            }
        }


    }
}

/**
 * filterContacts with the fragment's list less its null entries, the loading placeholders: the
 * presenter pages on from the number of contacts loaded.
 */
private fun ContactSelectContract.Presenter.filterContacts(contacts: ArrayList<KUContactRealmModel?>?, position: Int?) =
        filterContacts(ArrayList(contacts.orEmpty().filterNotNull()), position)
