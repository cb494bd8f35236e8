/*
 * Holds a list item view together with the knowledge activity that shows the list.
 */
package th.ac.pelnevex.mobile.module.knowledge.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import th.ac.pelnevex.mobile.module.knowledge.KuKnowledgeActivity

class KnowledgeViewHolder(itemView: View, val acivityKnow: KuKnowledgeActivity) : RecyclerView.ViewHolder(itemView)
