/*
 * Wraps the view for an empty landing row; adds no behaviour.
 */
package th.ac.pelnevex.mobile.module.landingmain.adapter2

import android.support.v7.widget.RecyclerView
import android.view.View

class EmptyLandingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
