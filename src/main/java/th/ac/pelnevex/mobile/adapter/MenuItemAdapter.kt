/*
 * Shows a list of menu label strings, one per row, and reports a tap as the row's adapter position
 * rather than as the string. Each MenuItemViewHolder is given itemClick. bindItem sets the label
 * and wires a throttled click that calls back with adapterPosition, so the caller maps that index
 * back to its own list.
 */
package th.ac.pelnevex.mobile.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R

class MenuItemAdapter(private var alertTypes: ArrayList<String>?, private val itemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list must be non-null when the count is asked for; the `!!` throws otherwise.
     */
    override fun getItemCount(): Int = alertTypes!!.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MenuItemViewHolder
        val menuItem = alertTypes!![position]
        viewHolder.bindItem(menuItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = LayoutInflater.from(parent.context).inflate(R.layout.menu_item_action_sheet_dialog_layout, parent, false)
        return MenuItemViewHolder(viewHolder, itemClick, alertTypes)
    }

    class MenuItemViewHolder(itemView: View, private val callBackClick: (Int) -> Unit, private val alertTypes: ArrayList<String>?) : RecyclerView.ViewHolder(itemView) {
        fun bindItem(item: String) {
            // adapterPosition is read when the tap happens, not at bind time, so it follows the
            // row if items move. It is RecyclerView.NO_POSITION (-1) while the row is being
            // removed.
            with(itemView) {
                // RxTextView.text returns a consumer that sets the TextView's text, so
                // accept(item) just assigns the label.
                RxTextView.text(this.findViewById(R.id.tv_item_menu_name) as TextView).accept(item)
                // Ignore taps repeated within 500 ms
                RxView.clicks(this.findViewById(R.id.tv_item_menu_name) as TextView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(Consumer<Any> { callBackClick(adapterPosition) })
            }
        }
    }
}
