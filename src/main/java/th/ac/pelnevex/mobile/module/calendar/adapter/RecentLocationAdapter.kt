/*
 * Lists recently used places under a single header row, and each tap hands the chosen RealmPlace
 * to locationClickListener. Position 0 is the header, whose holder gets no data when bound, and
 * position n shows recentLocations[n - 1]. Rows reuse the place_search_result_item layout with its
 * title_place, address and predictedRow views.
 */
package th.ac.pelnevex.mobile.module.calendar.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.d.a.c.b_2
import io.b.d.e_2
import io.b.*
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.realm.RealmPlace

class RecentLocationAdapter(
        private val context: Context,
        private val recentLocations: ArrayList<RealmPlace>,
        private val locationClickListener: (RealmPlace) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private val headerViewType = 0
    private val itemViewType = 1

    class RecentSearchLabelViewHolder(labelView: View) : RecyclerView.ViewHolder(labelView)

    class RecentLocationViewHolder(
            inflateView: View,
            val itemClick: (RealmPlace) -> Unit
    ) : RecyclerView.ViewHolder(inflateView)

    override fun getItemCount(): Int {
        /**
         * An empty list gives 0 rows with no header; 3 places give 4 rows, the header plus one per
         * place.
         */
        if (recentLocations.size > 0) {
            return recentLocations.size + 1
        }
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the header; every other position is a place row.
        if (position == 0) {
            return headerViewType
        }

        return itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is RecentLocationViewHolder -> {
                // Offsets by the header, so position 1 shows recentLocations[0].
                val item = recentLocations[position - 1]
                holder.apply {
                    with(itemView) {
                        val title_place = findViewById<TextView>(R.id.title_place)
                        title_place.text = item.title

                        val address = findViewById<TextView>(R.id.address)
                        address.text = item.address

                        // The chain on predictedRow, given 500 milliseconds, calls itemClick with
                        // this row's place.
                        b_2.a(findViewById(R.id.predictedRow))
                                .c(500, TimeUnit.MILLISECONDS)
                                .a(e_2<Any> {
                                    holder.itemClick.invoke(item)
                                })
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        // Any view type other than the header code gets a place row holder.
        if (viewType == headerViewType) {
            //create header view
            val view = LayoutInflater.from(context).inflate(R.layout.place_recent_search_label, parent, false)
            holder = RecentSearchLabelViewHolder(view)
        }else{
            val view = LayoutInflater.from(context).inflate(R.layout.place_search_result_item, parent, false)
            holder = RecentLocationViewHolder(view, locationClickListener)
        }
        // Both branches assign holder, so the !! cannot throw here.
        return holder!!
    }

}
