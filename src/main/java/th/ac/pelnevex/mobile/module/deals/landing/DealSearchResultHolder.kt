/*
 * Binds one search-result row, which can show a deal item, a results label, or both. Each bind
 * overload sets the deal view's visibility and forwards the deal to DealListItem. The label
 * appears only when resultCount is 0, and its text comes from the stored position. Because of
 * that, position has to be stored before updateResultLabel runs.
 */
package th.ac.pelnevex.mobile.module.deals.landing

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.ContentModelResponse
import th.ac.pelnevex.mobile.module.deals.item.DealListItem

class DealSearchResultHolder (itemView: View) : RecyclerView.ViewHolder(itemView){

        private lateinit var content : ContentModelResponse
        private lateinit var query : String
        private var resultCount: Int = 0
        /**
         * The value 0 here also makes updateResultLabel pick the no-results text.
         */
        private var position: Int = 0
        private lateinit var category: String


        /**
         * Shows no_results when the stored position is 0 and search_results otherwise.
         */
        private fun updateResultLabel() {

            val tvSearchResult = itemView.findViewById<TextView>(R.id.tvSearchResult)
            val resources =  itemView.context.resources

            val text = if(position == 0) {
                resources.getString(R.string.no_results)
            } else {
                resources.getString(R.string.search_results)
            }

            tvSearchResult.text = text
        }



        /**
         * The deal row shows only when position is above 0, and the label shows only when
         * resultCount is 0, so the two can appear together.
         */
        fun bind(content: ContentModelResponse , query: String , resultCount: Int , position: Int , category: String){
            this.content = content
            this.query = query
            this.resultCount = resultCount
            this.position = position
            this.category = category
            if(position > 0) {
                itemView.findViewById<DealListItem>(R.id.dealItemView).visibility = View.VISIBLE
                itemView.findViewById<DealListItem>(R.id.dealItemView).bindDeal(this.content , this.query , this.resultCount , this.position , category, true)
            } else {
                itemView.findViewById<DealListItem>(R.id.dealItemView).visibility = View.GONE
            }

            if(resultCount != 0) {
                itemView.findViewById<TextView>(R.id.tvSearchResult).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tvSearchResult).visibility = View.VISIBLE
                updateResultLabel()
            }
        }



        /**
         * The adapter's form, where the deal (an empty result list), the deal type and the page
         * may be missing: with no deal only the results label is shown.
         */
        @JvmName("bindOrEmpty")
        fun bind(content: ContentModelResponse?, query: String?, resultCount: Int, position: Int, category: String?) {
            // Unlike the other bind, the deal row follows whether content is null rather than
            // position, and query and category are passed on but not stored.
            if (content != null) {
                this.content = content
                itemView.findViewById<DealListItem>(R.id.dealItemView).visibility = View.VISIBLE
                itemView.findViewById<DealListItem>(R.id.dealItemView).bindDeal(content, query, resultCount, position, category, true)
            } else {
                itemView.findViewById<DealListItem>(R.id.dealItemView).visibility = View.GONE
            }
            this.resultCount = resultCount
            // Stored before updateResultLabel below, which reads it.
            this.position = position
            if (resultCount != 0) {
                itemView.findViewById<TextView>(R.id.tvSearchResult).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tvSearchResult).visibility = View.VISIBLE
                updateResultLabel()
            }
        }
}
