/*
 * View holder for the header row that adds nothing to its base class.
 */
package th.ac.pelnevex.mobile.module.deals.landing

import android.support.v7.widget.RecyclerView
import android.view.View

class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
