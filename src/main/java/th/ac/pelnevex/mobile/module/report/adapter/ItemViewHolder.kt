package th.ac.pelnevex.mobile.module.report.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class ItemViewHolder(v: View): RecyclerView.ViewHolder(v) {

    /**
     * Lets code outside the holder reach its itemView.
     */
    fun getItemView(): View {
        return this.itemView
    }

    /** The item's root view, as the adapters name it. */
    val containerView: View get() = itemView

}
