/*
 * A RecyclerView holder for poll vote rows that only wraps the item view.
 */
package th.ac.pelnevex.mobile.module.pollvote.holder

import android.support.v7.widget.RecyclerView
import android.view.View

class PollVoteViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {
}
