/*
 * Turns taps and long presses on a list item into listener calls that carry the item's adapter
 * position: a tap calls onItemClick and a long press calls isSelected. With no listener set, both
 * events do nothing.
 */
package th.ac.pelnevex.mobile.module.report.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import th.ac.pelnevex.mobile.module.report.recycler.UniversityImageAdapter

class ClickableViewHolder(v: View): RecyclerView.ViewHolder(v), View.OnClickListener, View.OnLongClickListener {

    var listener: UniversityImageAdapter.SelectionListener? = null

    fun getItemView(): View {
        return this.itemView
    }

    /** The item's root view, as the adapters name it. */
    val containerView: View get() = itemView

    override fun onClick(v: View?) {
        if (listener != null) {
            if (v != null) {
                listener?.onItemClick(adapterPosition)
            } else {
                throw NullPointerException()
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        if (listener != null) {
            if (v != null) {
                listener?.isSelected(adapterPosition)
            } else {
                throw NullPointerException()
            }
        }
        // Returning false leaves the long press unconsumed, so the view's normal click handling
        // can still follow it.
        return false
    }

}
