/*
 * Empty RecyclerView row holder that only keeps the inflated item view.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View

class InstructorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
