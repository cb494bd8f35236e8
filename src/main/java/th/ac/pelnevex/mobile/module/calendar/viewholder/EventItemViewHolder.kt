/*
 * Plain row holder for calendar event items, which exposes its view through getItemView.
 */
package th.ac.pelnevex.mobile.module.calendar.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View

class EventItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun getItemView(): View = itemView
}
