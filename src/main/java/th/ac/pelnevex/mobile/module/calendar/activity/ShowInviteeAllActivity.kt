/*
 * Shows a searchable list of a calendar event's invitees, lets the user filter it by invitee
 * status and, when allowed, mark invitees for deletion, then returns the marked invitees to the
 * caller. The invitee list, status types and delete permission come from the launching intent, or
 * from the saved state after recreation. The adapter's contents are always a filtered view of the
 * invitee list: the selected status values decide it when the search text is blank, and the search
 * text decides it otherwise. Delete callbacks from the adapter collect invitees into lists that
 * are sent back as the activity result when the user goes back.
 */
package th.ac.pelnevex.mobile.module.calendar.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.d.a.d.c_2
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants.ScreenNames
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.httpmanager.response.GetInviteeStatusTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatus
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusType
import th.ac.pelnevex.mobile.module.calendar.adapter.InviteeAdapter
import th.ac.pelnevex.mobile.module.calendar.contract.AuxiliaryContract
import th.ac.pelnevex.mobile.module.calendar.presenter.InviteeAllPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import io.b.*
import io.b.d.*

class ShowInviteeAllActivity : BaseActivity(), AppDialogFragment.OnEventTypeListener
        , AppDialogFragment.OnInviteeListener, AuxiliaryContract.View2{

    // Built with this activity as both its view and its context.
    private var presenter = InviteeAllPresenter(this, this)
    private var inviteeResponse: InviteeStatusResponse? = null
    private var typeResponse: GetInviteeStatusTypeResponse? = null
    private var selectedTypes = ArrayList<InviteeStatusType>()
    // Status value strings taken from the selected types; invitees whose status is in this set are
    // shown while no search text is entered.
    private var selectedStatuses = setOf<String>()
    private var adapter: InviteeAdapter? = null
    // Read with !! when the adapter is set up, so it must be assigned before that point.
    private var canDelete:Boolean? = null

    // Collects every invitee marked for deletion, while the four lists below split the same
    // invitees by their status code.
    var listInviteeDelete = ArrayList<InviteeStatus>()
    var listInviteeDeleteAccept = ArrayList<InviteeStatus>()
    var listInviteeDeleteMaybe = ArrayList<InviteeStatus>()
    var listInviteeDeleteDecline = ArrayList<InviteeStatus>()
    var listInviteeDeletePending = ArrayList<InviteeStatus>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupImmersiveStatusBar()
        setContentView(R.layout.activity_show_invitee_all)

        // The same three keys are used for the intent extras and for the saved state, so both
        // paths fill the fields in the same way.
        if (savedInstanceState == null) {
            canDelete = intent.getBooleanExtra("isCanDelete", false)
            inviteeResponse = intent.getParcelableExtra("listInvitee")
            typeResponse = intent.getParcelableExtra("inviteeType")
        } else {
            canDelete = savedInstanceState.getBoolean("isCanDelete")
            inviteeResponse = savedInstanceState.getParcelable("listInvitee")
            typeResponse = savedInstanceState.getParcelable("inviteeType")
        }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setupDarkToolbar(findViewById<Toolbar>(R.id.toolbar),View.OnClickListener {
            onBackPressed()
        })

        c_2.b(findViewById<TextView>(R.id.tv_title_toolbar))
                .a(getString(R.string.view_invite_add_event_calendar))

        // A new instance always starts with an empty list, so this copies the types from the
        // response and throws if the response or any of its nested fields is null.
        if (selectedTypes.isEmpty()) {
            selectedTypes = typeResponse!!.data!!.statusTypes!!
            selectedStatuses = typeResponse!!.data!!.statusTypes!!.filter { it.isSelected }.map { it.value }.toSet()
        }

        adapter = InviteeAdapter(this)
        adapter?.apply {
            // The delete permission controls the adapter's openOnBind flag.
            openOnBind = canDelete!!
            notifyDataSetChanged()
        }
        adapter?.invitees = inviteeResponse?.data?.invitees

        findViewById<RecyclerView>(R.id.rc_list_invitee)
                .layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_list_invitee).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rc_list_invitee).adapter = adapter
        // Invitees with a blank userId are not recorded. A status other than P, A, M or D still
        // lands in listInviteeDelete but in none of the per-status lists.
        adapter?.onItemDeleteListener = { index, inviteeStatus ->

            if(!inviteeStatus.userId!!.isBlank()) {
                if(inviteeStatus.status.equals("P")) {
                    listInviteeDeletePending.add(inviteeStatus)
                }else if (inviteeStatus.status.equals("A")){
                    listInviteeDeleteAccept.add(inviteeStatus)
                }else if (inviteeStatus.status.equals("M")){
                    listInviteeDeleteMaybe.add(inviteeStatus)
                }else if (inviteeStatus.status.equals("D")){
                    listInviteeDeleteDecline.add(inviteeStatus)
                }
                listInviteeDelete.add(inviteeStatus)
            }
        }

        // initial list: a blank keyword shows the invitees of the selected statuses
        filterInvitees("")
        // The anonymous object implements both the support and the framework listener interfaces.
        // Each keystroke re-filters the list, and a null query text would throw at the !!.
        findViewById<SearchView>(R.id.search_text_people_input).setOnQueryTextListener(object : SearchView.OnQueryTextListener, android.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                filterInvitees(newText!!)
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                filterInvitees(query!!)
                return true
            }
        })
    }

    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, ScreenNames.viewAllInviteeScreen)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Falls back to false when no permission was ever set.
        outState.putBoolean("isCanDelete", canDelete ?: false)
        outState.putParcelable("listInvitee", inviteeResponse)
        outState.putParcelable("inviteeType", typeResponse)
    }

    // Builds the keyword matches first and uses them only when the keyword is not blank. A blank
    // keyword shows the status-filtered list instead, and a search ignores the status selection.
    private fun filterInvitees(keyword: String) {
        val searchResult = inviteeResponse?.data?.invitees?.filter {
            // In English mode the names and email are compared case-insensitively, so "an" matches
            // "Ann". In Thai mode only the email is lowercased and the Thai names must contain the
            // keyword exactly.
            if(AppSettings.getInstance().isEnglish()){
                it.firstNameEn!!.toLowerCase().contains(keyword.toLowerCase()) ||
                        it.lastnameEn!!.toLowerCase().contains(keyword.toLowerCase()) ||
                        it.email!!.toLowerCase().contains(keyword.toLowerCase())
            }else{
                it.firstNameTh!!.contains(keyword) ||
                        it.lastNameTh!!.contains(keyword) ||
                        it.email!!.toLowerCase().contains(keyword.toLowerCase())
            }
        } as java.util.ArrayList<InviteeStatus>

        if (keyword.isBlank()) {
            adapter?.invitees = inviteeResponse?.data?.invitees?.filter {
                selectedStatuses.contains(it.status)
            } as ArrayList<InviteeStatus>
        } else {
            adapter?.invitees = searchResult
        }
        adapter?.notifyDataSetChanged()
    }

    // Replaces the shown list with the status filter even if search text is currently entered.
    override fun onInviteeStatusesSelected(inviteeType: ArrayList<InviteeStatusType>) {
        println("onSelectorInviteeTypeClick :" + inviteeType)
        selectedTypes = inviteeType
        selectedStatuses = selectedTypes.filter { it.isSelected }.map { it.value }.toSet()
        adapter?.invitees = inviteeResponse?.data?.invitees?.filter {
            selectedStatuses.contains(it.status)
        } as ArrayList<InviteeStatus>
        adapter?.notifyDataSetChanged()

    }

    override fun onClose() {
    }

    override fun onEventTypesSelected(eventTypeDes: ArrayList<EventTypeDes>) {
    }

    override fun getContext(): Context {
        return this
    }

    // Every exit through back returns RESULT_OK, even when all five lists are empty, so the caller
    // must check whether they contain anything.
    override fun onBackPressed() {

        println("list delete :"+listInviteeDelete)

        var intent = Intent()
        intent.putExtra("listInviteeDelete",listInviteeDelete)

        intent.putExtra("listInviteeDeleteAccept",listInviteeDeleteAccept)
        intent.putExtra("listInviteeDeleteMaybe",listInviteeDeleteMaybe)
        intent.putExtra("listInviteeDeleteDecline",listInviteeDeleteDecline)
        intent.putExtra("listInviteeDeletePending",listInviteeDeletePending)

        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.show_invitee_all_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.item_menu -> {
                // Posting defers the dialog until the current message has been handled. This
                // activity is passed in as the listener, and it receives the chosen types in
                // onInviteeStatusesSelected.
                Handler().post(BaseActivity.InviteeStatusDialogTask(this, selectedTypes, this))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
