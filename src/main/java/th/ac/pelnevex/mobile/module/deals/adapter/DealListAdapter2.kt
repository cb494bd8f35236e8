/*
 * Shows a list of deal responses, one DealListItem per row, in rows inflated from
 * item_deal_viewholder and held by EmptyStateHolder. setItems replaces the backing list,
 * getItemCount reports its size, and onBindViewHolder hands each row its deal together with its
 * position, the list size and the source string given at construction.
 */
package th.ac.pelnevex.mobile.module.deals.adapter

import android.content.Context
import android.support.v4.app.e_2
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.ContentModelResponse
import th.ac.pelnevex.mobile.module.deals.item.DealListItem
import th.ac.pelnevex.mobile.module.deals.landing.EmptyStateHolder

class DealListAdapter2(private val fragment: e_2, private val context: Context, private val source: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ContentModelResponse> = ArrayList()

    /**
     * A null argument leaves the current list in place, so the row count stays what it was.
     */
    fun setItems(value: List<ContentModelResponse>?) {
        if (value != null) {
            items = value
        }
        StringBuilder("hl: ").append(items.size)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        viewHolder as EmptyStateHolder
        val item = items[position]
        val size = items.size
        val source = source

        var dealItem = viewHolder.itemView.findViewById<DealListItem>(R.id.dealItemVH)

        // All drawing is delegated to DealListItem, with position and size passed as they are,
        // e.g. 4 and 5 for the last of five deals.
        dealItem.bindDeal(item, null, position, size, source, false)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EmptyStateHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_deal_viewholder, viewGroup, false))
    }
}
