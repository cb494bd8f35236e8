/*
 * Shows a grid of gallery images for multi-selection. Selection is kept in selectedPositions as
 * row indexes, and this adapter reads it to draw the imv_selected marker and to build the result
 * list. Taps are handed to ClickableViewHolder with the listener attached, and the code here never
 * adds or removes positions itself.
 */
package th.ac.pelnevex.mobile.module.report.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import java.util.ArrayList
import java.util.HashSet
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.report.activity.UniversitySelectImageActivity
import th.ac.pelnevex.mobile.module.report.adapter.ClickableViewHolder

class UniversityImageAdapter(private val activity: UniversitySelectImageActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The row count follows this list, and null counts as zero rows.
     */
    var imagePaths: ArrayList<String>? = null
    var selectedPositions = HashSet<Int>()
    /**
     * Returns paths in HashSet iteration order, not tap order; a null imagePaths gives an empty
     * string for each selected position.
     */
    fun getSelectedItems(): ArrayList<String> {
        val selectedImagePaths = ArrayList<String>()
        for (position in selectedPositions) {
            val imagePath = imagePaths?.get(position).orEmpty()
            selectedImagePaths.add(imagePath)
        }
        return selectedImagePaths
    }

    override fun getItemCount(): Int = imagePaths?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ClickableViewHolder) {
            // Setting the listener on every bind keeps reused holders pointing at the adapter's
            // current listener.
            holder.listener = listener
            holder.itemView.setOnClickListener(holder)
            holder.itemView.setOnLongClickListener(holder)

            Glide.with(activity)
                .load(imagePaths!![position])
                .into(holder.containerView.findViewById<ImageView>(R.id.imv_image_gallery))
            // Both branches are needed because recycled rows keep the previous row's visibility.
            if (selectedPositions.contains(position)) {
                RxView.visibility(holder.containerView.findViewById<ImageView>(R.id.imv_selected)).accept(true)
            } else {
                RxView.visibility(holder.containerView.findViewById<ImageView>(R.id.imv_selected)).accept(false)
            }
        }
    }

    var listener: SelectionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.university_multi_select_image_item, parent, false)
        return ClickableViewHolder(view)
    }

    interface           SelectionListener {
        fun onItemClick(position: Int)
        fun isSelected(position: Int): Boolean
    }
}
