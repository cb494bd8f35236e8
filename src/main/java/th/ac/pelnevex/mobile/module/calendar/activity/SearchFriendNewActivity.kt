/*
 * Lets the user pick meeting invitees from three tabbed contact lists and hands the chosen
 * invitees back to the calling screen. onCreate loads the preselected invitees from the intent or
 * the saved state and turns them into contact models in allContacts. It then asks the presenter
 * for contacts, and the presenter answers through showContacts, which builds the pager. Fragments
 * report ticks through onContactSelect, which keeps selectedContacts and selectedInvitees in step
 * and spreads the change to the other tabs. Search text, QR scan results and the back press all
 * work against the fragments registered in pagerAdapter, so they do nothing until showContacts has
 * run.
 */
package th.ac.pelnevex.mobile.module.calendar.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.jakewharton.rxbinding2.support.v7.widget.queryTextChanges
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_search_friend.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants.ScreenNames
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.requestmodel.InviteesRequest
import th.ac.pelnevex.mobile.httpmanager.response.ContactResponse
import th.ac.pelnevex.mobile.module.calendar.adapter.CalendarPagerAdapter
import th.ac.pelnevex.mobile.module.calendar.adapter.matchesSearch
import th.ac.pelnevex.mobile.module.calendar.contract.ContactListContract
import th.ac.pelnevex.mobile.module.calendar.fragment.SearchFriendFragment
import th.ac.pelnevex.mobile.module.calendar.presenter.ContactPresenterImpl
import th.ac.pelnevex.mobile.module.qr.activity.ScanQrcodeActivity
import th.ac.pelnevex.mobile.realm.KUContactRealmModel
import th.ac.pelnevex.mobile.utils.AppSettings
import java.util.concurrent.TimeUnit

class SearchFriendNewActivity : BaseActivity(), ContactListContract.View2 , SearchFriendFragment.OnContactSelectListener{
    /**
     * Invitee list that is returned on back press and written to the saved state; onContactSelect
     * edits it through updateInvitees.
     */
    private var selectedInvitees = ArrayList<InviteesRequest>()
    private val tabTitles = ArrayList<String>()
    private var presenter = ContactPresenterImpl(this)
    private var contactResponses = ArrayList<ContactResponse>()
    var pagerAdapter: CalendarPagerAdapter?=null
    /**
     * Third contact list from the presenter, forwarded to the QR scanner so it can see who is
     * already added.
     */
    var addedFriends:ArrayList<KUContactRealmModel>?=null
    /**
     * Contacts ticked so far; onContactSelect removes duplicates from it through a HashSet, so its
     * order is not kept.
     */
    var selectedContacts:ArrayList<KUContactRealmModel> = arrayListOf()
    /**
     * Contact models built from the preselected invitees on an io thread and passed to
     * CalendarPagerAdapter.
     */
    var allContacts:ArrayList<KUContactRealmModel> = arrayListOf()
    /**
     * Request code that onActivityResult matches to recognise a QR scan result.
     */
    private val requestCodeScan = 20
    lateinit var rxPermission: RxPermissions
    /**
     * Page whose fragment still needs the latest selection replayed; -1 means none is pending.
     */
    var pendingPageIndex: Int = -1

    companion object {
        /**
         * Opens the scanner with ScanFromPage 2 and the added friends; the scanned contact comes
         * back through onActivityResult.
         */
        fun startQrScan(searchFriendNewActivity: SearchFriendNewActivity) {
            val intent = Intent(searchFriendNewActivity, ScanQrcodeActivity::class.java)
            intent.putExtra("ScanFromPage", 2)
            intent.putExtra("listAddedFriend",searchFriendNewActivity.addedFriends)
            searchFriendNewActivity.startActivityForResult(intent, searchFriendNewActivity.requestCodeScan)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupImmersiveStatusBar()
        rxPermission = RxPermissions(this)
        setContentView(R.layout.activity_search_friend)

        // On first launch the list comes from the intent extras; after recreation it comes from
        // the bundle written in onSaveInstanceState under the same key.
        selectedInvitees = if(savedInstanceState==null) intent.extras.getParcelableArrayList("LIST_SELECTED_INVITEE")
        else savedInstanceState.getParcelableArrayList("LIST_SELECTED_INVITEE")

        // turn the preselected invitees into contact models
        Observable.just(selectedInvitees).flatMapIterable { p0 -> p0 }
                .toList()
                .map { p0 ->
                    val datas: ArrayList<KUContactRealmModel> = arrayListOf()
                    // Copies each invitee into a contact, replacing a null email, name or url with
                    // an empty string, while userId is copied as is.
                    for (i in 0 until p0.size) {
                        val contact = KUContactRealmModel()
                        contact.email = p0[i].email ?: ""
                        contact.userId = p0[i].userId
                        contact.name = p0[i].name ?: ""
                        contact.imageUrl = p0[i].url ?: ""
                        datas.add(contact)
                    }
                    return@map datas
                }
                .subscribeOn(Schedulers.io())
                .subscribe({ p0 ->
                    allContacts = p0
                }, { p0 ->
                    p0.printStackTrace()
                })

        // Tab order matters: index 2 is the tab that receives QR results and swipe mode.
        tabTitles.add(getString(R.string.major_common_search_friend))
        tabTitles.add(getString(R.string.string_menu_tab_sycn_search_friend))
        tabTitles.add(getString(R.string.string_menu_tab_add_search_friend))

        setSupportActionBar(toolbar)
        setupDarkToolbar(toolbar, View.OnClickListener { view: View? -> onBackPressed() })
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // The dialog is closed again in showContacts or in createProgressDialog.
        showProgressDialog()
        presenter.start2()


        // skipInitialValue stops a filter run on the empty starting text. The one second debounce
        // means typing "abc" quickly causes one filter call, made after a second of no typing.
        // Results move to the main thread because filterContacts changes adapters.
        search_text_input_friend.queryTextChanges().skipInitialValue().debounce(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { p0 -> println("NOVASEARCHFRIEND ${p0.toString()}")
            filterContacts(p0.toString())
        }


        vp_search_friend_fragment.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                println("onPageScrollStateChanged :${vp_search_friend_fragment.currentItem}")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // When a selection is pending, the pending page's fragment gets one
            // updateFragmentContacts call per selected contact, each with isSelected false.
            // Landing on tab 2 turns on swipe mode in its adapter. The pending index is cleared on
            // every page change.
            override fun onPageSelected(position: Int) {
                println("onPageScrollStateChanged selected:$pendingPageIndex")
                if(pendingPageIndex!=-1) {
                    println("contactsSelected size :${selectedContacts.size}")
                    for (index in 0 until selectedContacts.size) {
                        updateFragmentContacts(pendingPageIndex, selectedContacts, false, selectedContacts[index])
                    }
                }
                if(position == 2) {
                    val fragment = pagerAdapter?.getRegisteredFragment(position)
                    if (fragment is SearchFriendFragment) {
                        fragment.adapter?.swipeOpened = true
                        fragment.adapter?.notifyDataSetChanged()
                    }
                }
                pendingPageIndex = -1
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search_friend_scan,menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(item?.itemId == R.id.item_menu_scan) {
            rxPermission.request(Manifest.permission.CAMERA).observeOn(AndroidSchedulers.mainThread()).subscribe { hasPermission ->
            if (hasPermission) {
                startQrScan(this)
            }
        }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The argument must hold at least three lists, since index 2 becomes addedFriends.
     * offscreenPageLimit 3 keeps all three tab fragments alive, so getRegisteredFragment can reach
     * each one.
     */
    override fun showContacts(contacts: ArrayList<ArrayList<KUContactRealmModel>>) {
        dismissProgressDialog()
        Observable.just(contacts[2]).subscribeOn(Schedulers.io()).subscribe { p0 ->
            run {
                addedFriends = p0
            }
        }
        pagerAdapter = CalendarPagerAdapter(supportFragmentManager, tabTitles, contacts,allContacts)
        vp_search_friend_fragment.adapter = pagerAdapter
        vp_search_friend_fragment.offscreenPageLimit = 3
        sliding_tabs_menu_search_friend.setupWithViewPager(vp_search_friend_fragment)
    }


    /**
     * Before filtering, each adapter's list is reset to originalContacts, so every query starts
     * from the full list. For example, changing "ab" to "a" widens the result again. Null entries
     * are dropped, and a blank query restores the full list.
     */
    private fun filterContacts(query: String) {

                for (index in 0 until tabTitles.size) {
                    val fragment = pagerAdapter?.getRegisteredFragment(index)
                    if (fragment is SearchFriendFragment) {
                        fragment.adapter?.let {
                            val filteredContacts = if (query.isNotBlank()) {
                                it.contacts = it.originalContacts
                                it.contacts?.filter { contact ->
                                    contact != null && it.matchesSearch(contact, query)
                                } as ArrayList<KUContactRealmModel?>?
                            } else {
                                it.originalContacts
                            }
                            it.contacts = filteredContacts
                            it.notifyDataSetChanged()
                        }
                    }
                }

    }

    /**
     * Does nothing if the fragment at index is not a SearchFriendFragment or has not been
     * registered yet.
     */
    fun updateFragmentContacts(index: Int,contactsSelected: ArrayList<KUContactRealmModel>,isSelected:Boolean,selectedContact: KUContactRealmModel) {
        val fragment = pagerAdapter?.getRegisteredFragment(index)
        if(fragment is SearchFriendFragment) {
            fragment.updateSelection(contactsSelected,isSelected,selectedContact)
        }
    }



    /**
     * A true isChecked removes the first selected contact with the same email, and a false one
     * adds mContact. Duplicate removal then depends on how KUContactRealmModel defines equals and
     * hashCode.
     */
    override fun onContactSelect(mContact: KUContactRealmModel, isChecked: Boolean) {
        println("mContact :$mContact")
        if(isChecked) {

            val removeContact = selectedContacts.find { p0 -> p0.email == mContact.email }
            selectedContacts.remove(removeContact)
        } else {
            selectedContacts.add(mContact)
        }
        updateInvitees(mContact, isChecked)
        // drop duplicate selections
        val set = HashSet<KUContactRealmModel>()
        set.addAll(selectedContacts)
        selectedContacts.clear()
        selectedContacts.addAll(set)
         // The current page is left out of the loop below and is updated later in onPageSelected,
         // once another page is chosen.
         pendingPageIndex = vp_search_friend_fragment.currentItem
        for (index in 0 until  tabTitles.size) {
            if(vp_search_friend_fragment.currentItem != index) {
                updateFragmentContacts(index, selectedContacts, isChecked, mContact)
            }
        }
    }

    /**
     * Removal matches on email and drops only the last match. When adding, a blank name is
     * replaced by first and last name, using the English fields if AppSettings reports English and
     * the local fields otherwise. Each new invitee gets the status "P".
     */
    private fun updateInvitees(mContact: KUContactRealmModel, isChecked: Boolean) {
        if(isChecked) {
            val removeInvitee = selectedInvitees.findLast { p0 -> p0.email == mContact.email }
            if(removeInvitee!=null) {
                selectedInvitees.remove(removeInvitee)
            }
        } else {
            if(AppSettings.getInstance().isEnglish()) {
                if (mContact.name.isBlank()) {
                    selectedInvitees.add(InviteesRequest("${mContact.firstNameEn} ${mContact.lastNameEn}", mContact.contactId, mContact.email, mContact.imageUrl, "P"))
                } else {
                    selectedInvitees.add(InviteesRequest("${mContact.name}", mContact.contactId, mContact.email, mContact.imageUrl, "P"))
                }
            } else {
                if (mContact.name.isBlank()) {
                    selectedInvitees.add(InviteesRequest("${mContact.firstName} ${mContact.lastName}", mContact.contactId, mContact.email, mContact.imageUrl, "P"))
                } else {
                    selectedInvitees.add(InviteesRequest("${mContact.name}", mContact.contactId, mContact.email, mContact.imageUrl, "P"))
                }
            }
        }
    }

    /**
     * Shows an error dialog instead of a progress dialog; its OK button only closes it.
     */
    override fun createProgressDialog() {
        dismissProgressDialog()
        showInfoDialog(getString(R.string.common_sorry_university), getString(R.string.error_message_calendar_common),object : AppDialogFragment.OnErrorOkListener{
            override fun onOk() {

            }

        })
    }

    override fun getContext(): Context {
        return this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to the scan request code with RESULT_OK; a non-null contact is added to the
        // tab 2 adapter together with the CurrentAddedContact string.
        if(requestCodeScan == requestCode && Activity.RESULT_OK == resultCode) {
            val resultContact = data?.getParcelableExtra<KUContactRealmModel>("resultScan")
            val currentAddedContact = data?.getStringExtra("CurrentAddedContact")
            if(resultContact!=null) {
                val fragment = pagerAdapter?.getRegisteredFragment(2)
                if(fragment is SearchFriendFragment) {
                    println("NOVACONTACT resultContact $resultContact")
                    println(fragment)
                    fragment.adapter?.addContact(resultContact,currentAddedContact)
                }
            }
        }
    }

    /**
     * The result must be set before super.onBackPressed finishes the activity. The caller receives
     * selectedInvitees under "contactsFromSelected", and the shared contact cache is cleared
     * before leaving.
     */
    override fun onBackPressed() {
        val intent = Intent()
        if(selectedContacts.size>0) {
            for(selectContact in selectedContacts) {
                KUContactRealmModel(selectContact.userId,selectContact.name,selectContact.email,selectContact.phone,selectContact.faculty,
                        selectContact.isFavorite,selectContact.firstName,
                        selectContact.firstNameEn,selectContact.lastName,selectContact.lastNameEn,
                        selectContact.imageUrl,selectContact.department)


            }
        }
        contactResponses = ContactPresenterImpl.toContactResponses(selectedContacts)
        intent.putExtra("contactsFromSelected",selectedInvitees)
        setResult(Activity.RESULT_OK,intent)
        AppSettings.getInstance().contactCache.clear()
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, ScreenNames.inviteFriendsScreen)
    }

    /**
     * Stores the invitee list under the key that onCreate reads back when the activity is
     * recreated.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putParcelableArrayList("LIST_SELECTED_INVITEE", selectedInvitees)
    }
}
