/*
 * Wraps the view for a landing footer row; adds no behaviour.
 */
package th.ac.pelnevex.mobile.module.landingmain.adapter2

import android.support.v7.widget.RecyclerView
import android.view.View

class FooterLandingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
