/*
 * Adapts a list of contacts to a RecyclerView, where a null entry in the list is drawn as a
 * loading row, and tracks for each contact id whether its invite control is on. selectedMap is the
 * shared state: initSelection seeds it, setSearchState and addContact change single entries, and
 * onBindViewHolder both reads it to draw the button and label and writes it for invited or
 * selected contacts. The invite handler flips an entry and reports the new value through
 * clickInviteContact. Only when menuPosition is 2 can rows be swiped, and the delete area reports
 * a contact and its position through clickDeleteContact. The companion's matchesSearch tests a
 * contact against a keyword.
 */
package th.ac.pelnevex.mobile.module.calendar.adapter

import android.app.Activity
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.d.a.c.b_2
import com.d.a.d.c_2
import com.bumptech.glide.f.*
import com.chauthai.swipereveallayout.b
import io.b.*
import io.b.d.*
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.calendar.viewholder.EventItemViewHolder
import th.ac.pelnevex.mobile.module.directory.e.LoadMoreViewHolder
import th.ac.pelnevex.mobile.realm.KUContactRealmModel
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor

/**
 * menuPosition may be null; only the value 2 unlocks swiping in onBindViewHolder, and null or any
 * other value locks it.
 */
class SearchFriendAdapter(private val searchFriendActivity: Activity,
                          private val clickInviteContact: (KUContactRealmModel, Boolean) -> Unit,
                          private val menuPosition: Int?,
                          private val clickDeleteContact: (KUContactRealmModel, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Stays null until addContact or a caller sets it, and getItemCount then returns 0. A null
     * element is a loading row, as getItemViewType shows.
     */
    var contacts: ArrayList<KUContactRealmModel?>? = null
    var originalContacts: ArrayList<KUContactRealmModel?>? = null
    private var contactViewType = 0
    private val loadingViewType: Int = 1
    /**
     * Keyed by contactId. False means the row shows the invited label, and true means the invite
     * control is on. A missing key is treated as true when a row is bound.
     */
    private var selectedMap = HashMap<String, Boolean>()
    /**
     * Replaced as a whole by setSearchState. Outside search mode, every bound row whose id is in
     * this list gets its map entry set to false.
     */
    var invitedContacts = arrayListOf<KUContactRealmModel>()
    /**
     * Only read when menuPosition is 2.
     */
    var swipeOpened = false
    /**
     * Seeds the map only while it is empty, so later calls never reset existing states. The list
     * must be non-null with no null entries, or the !! throws. For contacts [A, B] the map becomes
     * {A: true, B: true}.
     */
    fun initSelection(contacts: ArrayList<KUContactRealmModel?>?) {
        if (selectedMap.isEmpty()) {
            selectedMap = HashMap<String, Boolean>()
            for (index in 0 until contacts!!.size) {
                selectedMap.put(contacts[index]!!.contactId, true)
            }
        }
    }
    /**
     * Picks which of the two branches at the start of onBindViewHolder runs for contact rows.
     */
    private var searchMode = false
    private var selectedContact: KUContactRealmModel? = null
    /**
     * Stores !is_search for the given contact, so a search-mode call marks it true and a normal
     * call marks it false. notifyDataSetChanged then rebinds every row against the new
     * invitedContacts and selectedContact.
     */
    fun setSearchState(list: ArrayList<KUContactRealmModel>, is_search: Boolean, contact: KUContactRealmModel){
        System.out.println("mIMXISIJDISJ ${list.size}")
        invitedContacts = list
        this.searchMode = is_search
        this.selectedContact = contact
        selectedMap[contact.contactId] = !is_search
        notifyDataSetChanged()
    }
    /**
     * The first contact creates the list and seeds the map with true. Later contacts are prepended
     * only if their id is new. The type argument then sets true on the first contact, scanning
     * from index 0, whose type equals it. That may be the contact just prepended.
     */
    fun addContact(contact: KUContactRealmModel, type: String?){
        if (contacts == null){
            contacts = arrayListOf()
            contacts?.add(contact)
            initSelection(contacts)
        } else {
            // unique
            val ids = contacts?.map { it?.contactId }
            // Ids are compared as a set. A new id is inserted at index 0. An id already present
            // is ignored.
            val set = ids!!.toSet()
            if (!set.contains(contact.contactId)) {
                contacts?.add(0,contact)
            }
        }
        // Skipped while the map is empty, so nothing is marked before initSelection has run.
        if (selectedMap.isNotEmpty()) {
            for (index in 0 until contacts!!.size){
                if (contacts!![index]?.type == type){
                    selectedMap[contacts!![index]!!.contactId] = true
                    break
                }
            }

        }
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int{
        return contacts?.size ?: 0
    }
    /**
     * Null entries become loading rows, and every other entry becomes a contact row. These are the
     * only two values onCreateViewHolder accepts.
     */
    override fun getItemViewType(position: Int): Int {
        if (contacts?.get(position) == null){
            return loadingViewType
        }
        return contactViewType
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EventItemViewHolder) {
            // Not in search mode: each invited contact matching this row changes the row's label
            // and controls, and its map entry is forced to false. The later steps then draw it as
            // invited.
            if(!searchMode){
                if (invitedContacts.isNotEmpty()){
                    for (index in 0 until invitedContacts.size){
                        if(contacts!![position]?.contactId == invitedContacts[index].contactId) {
                            c_2.b(holder.getItemView().findViewById<TextView>(
                                    R.id.tv_label_scb_invite))
                                    .a(searchFriendActivity.getString(R.string.invited_event_calendar))
                            b_2.d(holder.getItemView().findViewById<TextView>(
                                    R.id.tv_label_scb_invite))
                                    .a(false)
                            b_2.e(holder.getItemView().findViewById<ImageView>(
                                    R.id.btn_invite))
                                    .a(false)
                            selectedMap[invitedContacts[index].contactId] = false
                        }
                    }
                }
            }
            else{
                // In search mode, only the row of selectedContact is changed here. It is forced
                // selected and enabled and marked true, while other rows keep their map state.
                if(contacts!![position]?.contactId == selectedContact?.contactId) {
                    c_2.b(holder.getItemView().findViewById<TextView>(
                            R.id.tv_label_scb_invite))
                            .a(searchFriendActivity.getString(R.string.search_invite_event_calendar))
                    holder.getItemView().findViewById<ImageView>(R.id.btn_invite).isSelected = true
                    holder.getItemView().findViewById<TextView>(R.id.tv_label_scb_invite).isEnabled = true
                    selectedMap[contacts!![position]!!.contactId] = true
                }
            }
            // Safe to unwrap because EventItemViewHolder is only created for the contact view
            // type, which getItemViewType returns for non-null entries.
            val contact = contacts!![position]!!
            // Refers to the same map instance as selectedMap at this moment, so the writes made
            // just above are seen here.
            val selected = selectedMap
            val view = holder.itemView
            if(contact.isKuMember)
            {
                // Members show their English names when the language setting equals "en" and Thai
                // names otherwise. matchesSearch decides the language through isEnglish() instead.
                if(("en") == (AppSettings.getInstance().getLanguage()))
                {
                    view.findViewById<TextView>(R.id.tv_user_name).text = contact.firstNameEn + " " +contact.lastNameEn
                }
                else
                {
                    view.findViewById<TextView>(R.id.tv_user_name).text = contact.firstNameTh + " " +contact.lastNameTh
                }


                view.findViewById<ImageView>(R.id.imv_ku_logo_item).visibility = View.VISIBLE
                val requestOptions = RequestOptions()
                        .b(R.drawable.ic_visitor_university)
                        .f()
                // A blank avatarPath loads the placeholder drawable through Glide instead of a
                // server image URL.
                if (!contact.avatarPath.isBlank()) {
                    Glide.with(ApplicationContextor.getInstance().context!!)
                            .load(AppSettings.getInstance()
                                    .getImageUrl(contact.avatarPath))
                            .apply(requestOptions)
                            .into(view.findViewById<ImageView>(R.id.imv_avatar_phone));
                } else {
                    Glide.with(ApplicationContextor.getInstance().context!!)
                            .load(R.drawable.ic_visitor_university)
                            .apply(requestOptions)
                            .into(view.findViewById<ImageView>(R.id.imv_avatar_phone));
                }
            }
            else
            {
                // Only e-mail text is shortened. A value longer than 16 characters shows its first
                // 15 characters plus "...", so 20 characters become 18. A value of exactly 16
                // characters is shown whole, and phone numbers are never cut.
                if(contact.emailOrPhone.contains("@"))
                {
                    if(contact.emailOrPhone.length>16)
                    {
                        var name:String = contact.emailOrPhone
                        name = name.substring(0,15)
                        view.findViewById<TextView>(R.id.tv_user_name).text = name + "..."
                    }
                    else
                    {
                        view.findViewById<TextView>(R.id.tv_user_name).text = contact.emailOrPhone
                    }
                }
                else
                {
                    view.findViewById<TextView>(R.id.tv_user_name).text = contact.emailOrPhone
                }

                // Non-members hide the logo and use the local photoUri rather than a server path.
                view.findViewById<ImageView>(R.id.imv_ku_logo_item).visibility = View.GONE
                val requestOptions = RequestOptions()
                        .b(R.drawable.ic_visitor_university)
                        .f()
                // A blank photoUri sets the placeholder directly, without Glide. Any other value
                // is parsed as a Uri.
                if (contact.photoUri.isBlank()) {
                    view.findViewById<ImageView>(R.id.imv_avatar_phone).setImageResource(R.drawable.ic_visitor_university)
                } else {
                    Glide.with(ApplicationContextor.getInstance().context!!)
                            .load(Uri.parse(contact.photoUri))
                            .apply(requestOptions)
                            .into(view.findViewById<ImageView>(R.id.imv_avatar_phone));
                }
            }
            System.out.println("MIXMIXSELECT ${contact.contactId}")
            System.out.println("MIXMIXSELECT ${selected[contact.contactId]}")
            // A contact with no map entry defaults to true, so an unseeded row shows the control
            // as selected and enabled.
            view.findViewById<ImageView>(R.id.btn_invite).isSelected = (selected[contact.contactId] ?: true)
            view.findViewById<TextView>(R.id.tv_label_scb_invite).isEnabled = (selected[contact.contactId] ?: true)
            // With an empty map the label text is not set here, so the row keeps whatever text the
            // view already had.
            if (selected.isNotEmpty()) {
                if (selected[contact.contactId] == false) {
                    view.findViewById<TextView>(R.id.tv_label_scb_invite).text = view.context.getString(R.string.invited_event_calendar)
                } else {
                    view.findViewById<TextView>(R.id.tv_label_scb_invite).text = view.context.getString(R.string.search_invite_event_calendar)
                }
            }
            // Toggles the state. An entry that is false becomes true, and the handler reports
            // true. Anything else, a missing key included, becomes false, and the handler reports
            // false. The contact is read from the position the row was bound with.
            b_2.a(holder.getItemView().findViewById<ImageView>(R.id.btn_invite))
                    .a { _ ->
                        if(selectedMap[contacts!![position]!!.contactId] == false) {
                            c_2.b(holder.getItemView().findViewById<TextView>(
                                    R.id.tv_label_scb_invite))
                                    .a(searchFriendActivity.getString(R.string.search_invite_event_calendar))
                            holder.getItemView().findViewById<ImageView>(R.id.btn_invite).isSelected = true
                            holder.getItemView().findViewById<TextView>(R.id.tv_label_scb_invite).isEnabled = true
                            selectedMap[contacts!![position]!!.contactId] = true
                            clickInviteContact.invoke(contacts!![position]!!, true)
                        } else {
                            c_2.b(holder.getItemView().findViewById<TextView>(
                                    R.id.tv_label_scb_invite))
                                    .a(searchFriendActivity.getString(R.string.invited_event_calendar))
                            holder.getItemView().findViewById<ImageView>(R.id.btn_invite).isSelected = false
                            holder.getItemView().findViewById<TextView>(R.id.tv_label_scb_invite).isEnabled = false
                            selectedMap[contacts!![position]!!.contactId] = false
                            clickInviteContact.invoke(contacts!![position]!!, false)
                        }
                    }
            // Dragging is unlocked only when menuPosition is 2. swipeOpened additionally applies
            // b(true) to the swipe layout before the unlock.
            if (menuPosition == 2) {
                if(swipeOpened)
                {
                    holder.getItemView().findViewById<SwipeRevealLayout>(R.id.swipe_layout_friend_page).b(true)
                }
                holder.getItemView().findViewById<SwipeRevealLayout>(R.id.swipe_layout_friend_page).setLockDrag(false)
            } else {
                holder.getItemView().findViewById<SwipeRevealLayout>(R.id.swipe_layout_friend_page).setLockDrag(true)
            }

            // Passes the bound position's contact and that position to clickDeleteContact, then
            // applies b(true) to the swipe layout.
            b_2.a(holder.getItemView().findViewById<FrameLayout>(R.id.delete_friend_layout))
                    .c(500, TimeUnit.MILLISECONDS)
                    .a { _ ->
                        clickDeleteContact.invoke(contacts?.get(position)!!,position)
                        holder.getItemView().findViewById<SwipeRevealLayout>(R.id.swipe_layout_friend_page).b(true)
                    }
        } else if (holder is LoadMoreViewHolder) {
            // Loading rows only show progress and use neither contacts nor selectedMap.
            holder.showLoadMoreProgress()
        }
    }
    /**
     * Must handle every value getItemViewType returns, 0 and 1. Any other viewType throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            contactViewType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.search_friend_item, parent, false)
                viewHolder = EventItemViewHolder(view)
            }
            loadingViewType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
                viewHolder = LoadMoreViewHolder(view)
            }
            else -> throw Exception("not found view type")
        }
        return viewHolder
    }

    companion object {
        // Case-insensitive match on the names in the current language or on the e-mail / phone
        @JvmStatic
        fun matchesSearch(contact: KUContactRealmModel, keyword: String): Boolean {
            if (AppSettings.getInstance().isEnglish()) {
                return contact.firstNameEn.toLowerCase().contains(keyword.toLowerCase())
                        || contact.lastNameEn.toLowerCase().contains(keyword.toLowerCase())
                        || contact.emailOrPhone.toLowerCase().contains(keyword.toLowerCase())
            }
            return contact.firstNameTh.toLowerCase().contains(keyword.toLowerCase())
                    || contact.lastNameTh.toLowerCase().contains(keyword.toLowerCase())
                    || contact.emailOrPhone.toLowerCase().contains(keyword.toLowerCase())
        }
    }
}

/** matchesSearch as SearchFriendNewActivity calls it, on an adapter: the companion's. */
fun SearchFriendAdapter.matchesSearch(contact: KUContactRealmModel, keyword: String): Boolean =
        SearchFriendAdapter.matchesSearch(contact, keyword)
