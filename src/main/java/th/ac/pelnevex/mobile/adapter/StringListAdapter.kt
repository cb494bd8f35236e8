/*
 * Shows a list of strings, highlights the row whose index equals currentEvent, and reports a
 * tapped row's index through itemClick. A null list makes getItemCount throw.
 */
package th.ac.pelnevex.mobile.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.common_dialog_list_layout.view.*
import th.ac.pelnevex.mobile.R
import java.util.concurrent.TimeUnit

class StringListAdapter(private val alertTypes: ArrayList<String>?,
                        private val currentEvent: Int?,
                        private val itemClick: (Int) -> Unit):
        RecyclerView.Adapter<StringListAdapter.StringViewHolder>(){

    override fun getItemCount(): Int = alertTypes!!.size

    override fun onBindViewHolder(holder: StringViewHolder, position: Int) {
        holder!!.itemView.run {
            val text = alertTypes!![position]
            if (text != null) {
                tv_item_list.text = text!!
                val currentPosition = holder.adapterPosition
                // currentEvent is nullable, so a null value highlights no row. The selected flag
                // is only ever set to true here.
                if (currentPosition == holder.currentEvent ) {
                    tv_item_list.isSelected = true
                }
                // Taps within 500 ms of the last accepted one are dropped, so a double tap reports
                // one index. The position is read at tap time, so it follows moves made after
                // binding.
                RxView.clicks(tv_item_list)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(Consumer<Any> {
                            holder.callBackClick(holder.adapterPosition)
                        })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.common_dialog_list_layout, parent, false)
        return StringViewHolder(view,currentEvent, itemClick)
    }

    /**
     * Carries currentEvent and the click callback from the adapter so that the bind code can reach
     * them through the holder.
     */
    class StringViewHolder(itemView: View,
                           val currentEvent: Int?,
                           val callBackClick: (Int) -> Unit) :
            RecyclerView.ViewHolder(itemView) {

    }

}
