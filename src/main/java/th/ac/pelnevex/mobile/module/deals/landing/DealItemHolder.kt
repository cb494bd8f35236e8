/*
 * A bare RecyclerView holder for a deal item row, adding no behaviour.
 */
package th.ac.pelnevex.mobile.module.deals.landing

import android.support.v7.widget.RecyclerView
import android.view.View

class DealItemHolder (itemView: View?) : RecyclerView.ViewHolder(itemView)
