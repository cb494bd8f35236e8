/*
 * Shows EventTypeDes items as rows with a label and a check box, so several event types can be
 * picked. Each EventTypeViewHolder is given the adapter's two lambdas. Checking a box calls
 * itemClick with that item and unchecking calls itemRemoveClick, so the caller keeps track of the
 * selection. A box's starting state comes only from the item's isSelected flag, which this code
 * never changes, so the caller must update isSelected for a row to stay checked after it is
 * recycled and rebound.
 */
package th.ac.pelnevex.mobile.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.utils.AppSettings

class EventTypeAdapter(private val currentEvent: ArrayList<EventTypeDes>?, private val itemClick: (EventTypeDes) -> Unit, private val itemRemoveClick: (EventTypeDes) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list must be non-null when RecyclerView asks for the count, or the `!!` throws.
     */
    override fun getItemCount(): Int = currentEvent!!.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns EventTypeViewHolder.
        val viewHolder = holder as EventTypeViewHolder
        val currentEventType: EventTypeDes? = currentEvent!![position]
        viewHolder.bindItem(currentEventType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = LayoutInflater.from(parent.context).inflate(R.layout.common_dialog_list_check_box_layout, parent, false)
        return EventTypeViewHolder(viewHolder, currentEvent, itemClick, itemRemoveClick)
    }

    class EventTypeViewHolder(itemView: View, private val currentEvent: ArrayList<EventTypeDes>?, val callBackClick: (EventTypeDes) -> Unit, val itemRemoveClick: (EventTypeDes) -> Unit) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bindItem(eventType: EventTypeDes?) {
            val tfBold = Typeface.createFromAsset(itemView.context.assets, "helvetica/helvetica_neue_bold.ttf")
            val tfLight = Typeface.createFromAsset(itemView.context.assets, "helvetica/helvetica_neue.ttf")
            // The name is worked out even for a null item (giving "null"), but it is only shown
            // when the item is non-null.
            val name = when (AppSettings.getInstance()!!.getLanguage()) {
                "en" -> {
                    eventType?.nameEn ?: "null"
                }
                else -> {
                    eventType?.nameTh ?: "null"
                }
            }
            // Inside this block the old listener is removed before isChecked is set, so restoring
            // a recycled row's state does not call the previous item's callbacks. The new listener
            // is attached only after that. A null item leaves the row as it was.
            if (eventType != null) {
                (itemView.findViewById(R.id.tv_item_list) as TextView).text = name
                (itemView.findViewById(R.id.check_selected_view) as CheckBox).setOnCheckedChangeListener(null)
                (itemView.findViewById(R.id.check_selected_view) as CheckBox).isChecked = eventType.isSelected
                val isSelect = eventType.isSelected
                (itemView.findViewById(R.id.check_selected_view) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
                    (itemView.findViewById(R.id.check_selected_view) as CheckBox).isChecked = isChecked
                    // Each change of the box reaches exactly one callback: tapping an unchecked
                    // row calls itemClick once with its item, and tapping it again calls
                    // itemRemoveClick once.
                    when (isChecked) {
                        true -> callBackClick(eventType)
                        else -> itemRemoveClick(eventType)
                    }
                }

            }
        }
    }
}
