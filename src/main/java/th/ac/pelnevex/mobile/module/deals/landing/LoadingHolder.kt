/*
 * View holder for the loading row that adds nothing to its base class.
 */
package th.ac.pelnevex.mobile.module.deals.landing

import android.support.v7.widget.RecyclerView
import android.view.View

class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
