/*
 * Shows deal search results in search_deal_item rows, each bound through DealSearchResultHolder
 * along with the query and category stored on the adapter.
 */
package th.ac.pelnevex.mobile.module.deals.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.ContentModelResponse
import th.ac.pelnevex.mobile.module.deals.landing.DealSearchResultHolder

class SearchDealAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<ContentModelResponse>? = null
    var query: String? = null
    var category: String?= null

    override fun getItemCount(): Int {
        // Null or empty results still give one row: with an empty list the holder receives a null
        // item and size 0, while a null list leaves that row unbound.
        return if (items == null || items!!.size == 0) 1 else items!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as DealSearchResultHolder
        items?.let {
            holder.bind(if (it.size > 0) it[position] else null , query, position, it.size, category)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DealSearchResultHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.search_deal_item, viewGroup, false))
    }
}
