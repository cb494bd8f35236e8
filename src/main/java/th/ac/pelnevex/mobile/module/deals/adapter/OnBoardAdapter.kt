/*
 * Shows one image per row, loaded by Glide from the strings in images, and sets each image's
 * dimension ratio inside its ConstraintLayout before loading it.
 */
package th.ac.pelnevex.mobile.module.deals.adapter

import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.deals.landing.HeaderHolder

class OnBoardAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var aspectRatio = ""
    var images : List<String>? = null

    /**
     * A null images list shows no rows.
     */
    override fun getItemCount(): Int {
        return images?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as HeaderHolder
        val image = images!![position]
        // Only the exact value "aspectRatio3:4" selects 3:4; any other value gives 9:16.
        val ar = if(aspectRatio == "aspectRatio3:4") "3:4" else "9:16"
        // The ratio is set on a clone of topBoss's constraints and applied back on every bind,
        // because a recycled row may still carry an earlier layout.
        val set = ConstraintSet()
        set.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.topBoss))
        set.setDimensionRatio(holder.itemView.findViewById<ImageView>(R.id.imgOnBoard).id, ar)
        set.applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.topBoss))
        Glide.with(holder.itemView.context).load(image).into(holder.itemView.findViewById<ImageView>(R.id.imgOnBoard))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HeaderHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.onboard_item_viewholder, viewGroup, false))
    }
}
