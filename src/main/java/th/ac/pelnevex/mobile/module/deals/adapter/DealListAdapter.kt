/*
 * Shows a list of deals, one layout per row, each bound through the DealListItem view inside it.
 * setItems supplies the list and redraws everything; every bind passes the item, its position, the
 * list size and the dealType and sourceTag fixed at construction.
 */
package th.ac.pelnevex.mobile.module.deals.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.ContentModelResponse
import th.ac.pelnevex.mobile.module.deals.item.DealListItem
import th.ac.pelnevex.mobile.module.deals.landing.LoadingHolder
import android.support.v4.app.FragmentActivity

class DealListAdapter(
    private val host: android.support.v4.app.e_2,
    private val context: Context,
    private val dealType: String,
    private val sourceTag: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: MutableList<ContentModelResponse> = ArrayList()

    /**
     * A null argument keeps the current list but still notifies; a non-null one is stored by
     * reference, so the caller's later changes to it show up here.
     */
    fun setItems (itemsPlus: MutableList<ContentModelResponse>?) {
        if(itemsPlus != null) {
            this.items = itemsPlus
        }
        this.notifyDataSetChanged()
        // builds a debug message that is not used
        with(items) {
            StringBuilder("dl: ").append(this.size)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return if(items.size != 0) {
            // Every item needs a non-null dealId here, since a null one reaches null!!, which
            // throws NullPointerException.
            items[position].dealId?.toLong() ?: null!!
        } else {
            super.getItemId(position)
        }
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns LoadingHolder.
        with(holder as LoadingHolder) {
            itemView.findViewById<DealListItem>(R.id.dealItemVH).bindDeal(
                    items[position],
                    dealType,
                    position,
                    items.size,
                    sourceTag,
                    false
            )
        }
    }


    /**
     * viewType is ignored, so every row uses item_deal_viewholder.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(group.context).inflate(R.layout.item_deal_viewholder, group, false)

        return LoadingHolder(v)

    }
}

/**
 * The list fragment's form, whose deal type (none on the favourites page) and page may be
 * missing: a missing one is passed on as an empty string.
 */
fun DealListAdapter(host: FragmentActivity, context: Context, dealType: String?, sourceTag: String?): DealListAdapter =
        DealListAdapter(host, context, dealType ?: "", sourceTag ?: "")
