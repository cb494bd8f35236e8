/*
 * Shows InviteeStatusType items as labelled check-box rows for choosing invitee statuses. Each
 * InviteeViewHolder is given both lambdas. Checking a box passes the item to itemClick and
 * unchecking passes it to itemRemoveClick, so the caller keeps the chosen set. The initial tick
 * comes from each item's isSelected flag, which only the caller updates.
 */
package th.ac.pelnevex.mobile.adapter

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusType
import th.ac.pelnevex.mobile.utils.AppSettings

class InviteeStatusAdapter(private val currentInvitee: ArrayList<InviteeStatusType>?, private val itemClick: (InviteeStatusType) -> Unit,private val itemRemoveClick: (InviteeStatusType) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list counts as empty, so RecyclerView never binds a row and the `!!` in
     * onBindViewHolder is never reached with a null list.
     */
    override fun getItemCount(): Int = currentInvitee?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates InviteeViewHolder.
        val viewHolder = holder as InviteeViewHolder
        val currentInviteeItem: InviteeStatusType? = currentInvitee!![position]
        viewHolder.bindItem(currentInviteeItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = LayoutInflater.from(parent.context).inflate(R.layout.common_dialog_list_check_box_layout, parent, false)
        return InviteeViewHolder(viewHolder, currentInvitee, itemClick, itemRemoveClick)
    }

    class InviteeViewHolder(itemView: View, private val currentInvitee: ArrayList<InviteeStatusType>?, val callBackClick: (InviteeStatusType) -> Unit,val itemRemoveClick: (InviteeStatusType) -> Unit) : RecyclerView.ViewHolder(itemView) {

        fun bindItem(invitee: InviteeStatusType?) {

            val tfBold = Typeface.createFromAsset(itemView.context.assets, "helvetica/helvetica_neue_bold.ttf")
            val tfLight = Typeface.createFromAsset(itemView.context.assets, "helvetica/helvetica_neue.ttf")
            // English text is used only when the language is "en", and Thai otherwise; a missing
            // name becomes the literal text "null".
            val name = when (AppSettings.getInstance()!!.getLanguage()) {
                "en" -> {
                    invitee?.nameEn ?: "null"
                }
                else -> {
                    invitee?.nameTh ?: "null"
                }
            }
            // The listener is cleared before the box is set from isSelected, so rebinding a
            // recycled row does not call the previous invitee's callbacks. The new listener is
            // attached afterwards.
            if (invitee != null) {
                (itemView.findViewById(R.id.tv_item_list) as TextView).text = name
                (itemView.findViewById(R.id.check_selected_view) as CheckBox).setOnCheckedChangeListener(null)
                (itemView.findViewById(R.id.check_selected_view) as CheckBox).isChecked = invitee.isSelected
                val isSelect = invitee.isSelected
                (itemView.findViewById(R.id.check_selected_view) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
                    (itemView.findViewById(R.id.check_selected_view) as CheckBox).isChecked = isChecked
                    // Checked calls itemClick and unchecked calls itemRemoveClick, once for each
                    // change of the box.
                    when (isChecked) {
                        true -> callBackClick(invitee)
                        else -> itemRemoveClick(invitee)
                    }
                }

            }
        }
    }
}
