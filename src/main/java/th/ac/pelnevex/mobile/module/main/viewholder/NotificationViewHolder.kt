/*
 * Plain RecyclerView holder for notification rows that keeps only the item view.
 */
package th.ac.pelnevex.mobile.module.main.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View

class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
