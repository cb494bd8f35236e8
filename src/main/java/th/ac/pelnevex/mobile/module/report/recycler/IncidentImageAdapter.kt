/*
 * Shows the photos attached to an incident report in one of two modes. In normal mode, tapping a
 * photo opens it in a zoom dialog. In selection mode, a tap toggles the photo in selectedMap,
 * reports how many are selected through onSelectionChanged and redraws the list. Selection is
 * keyed by path, so the same path listed twice shares one state.
 */
package th.ac.pelnevex.mobile.module.report.recycler

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.module.report.activity.IncidentReportActivity
import th.ac.pelnevex.mobile.module.report.adapter.ItemViewHolder

class IncidentImageAdapter(private val activity: IncidentReportActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listData = arrayListOf<String>()
    /**
     * Every path in listData needs an entry here before a selection tap, because the toggle
     * unwraps it with !!; clearSelection creates those entries.
     */
    var selectedMap = hashMapOf<String, Boolean>()

    var selectionLimit: Int = 0

    /**
     * Rebuilds the map with each current path set to false, which drops entries for paths no
     * longer listed.
     */
    fun clearSelection() {
        selectedMap.clear()
        listData.indices.forEach {
            selectedMap[listData[it]] = false
        }
        notifyDataSetChanged()
    }

    private var selectionMode = false
    /**
     * Switching mode redraws all rows, because both the markers and the click behaviour depend on
     * it.
     */
    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
        notifyDataSetChanged()
    }

    /**
     * Receives the count of true entries in selectedMap after each toggle.
     */
    var onSelectionChanged: ((Int) -> Unit)? = null
    override fun getItemCount(): Int = listData.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            // Selected rows show imv_select_image_deleted; unselected rows show imv_select_deleted
            // only in selection mode, and neither marker otherwise.
            if (selectedMap[listData[position]] == true) {
                RxView.visibility(holder.containerView.findViewById<ImageView>(R.id.imv_select_deleted)).accept(false)
                RxView.visibility(holder.containerView.findViewById<ImageView>(R.id.imv_select_image_deleted)).accept(true)
            } else {
                if (selectionMode) {
                    RxView.visibility(holder.containerView.findViewById<ImageView>(R.id.imv_select_image_deleted)).accept(false)
                    RxView.visibility(holder.containerView.findViewById<ImageView>(R.id.imv_select_deleted)).accept(true)

                } else {
                    RxView.visibility(holder.containerView.findViewById<ImageView>(R.id.imv_select_image_deleted)).accept(false)
                    RxView.visibility(holder.containerView.findViewById<ImageView>(R.id.imv_select_deleted)).accept(false)
                }
            }
            Glide.with(activity)
                .load(listData[position])
                .into(holder.containerView.findViewById<ImageView>(R.id.imv_image_selected))

            if (selectionMode) {
                RxView.clicks(holder.containerView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe({
                                   // Flips this path's flag; with three paths of which two are now
                                   // true, onSelectionChanged then receives 2.
                                   selectedMap[listData[position]] = !selectedMap[listData[position]]!!
                                   onSelectionChanged?.invoke(selectedMap.filterValues { it }.size)
                                   notifyDataSetChanged()
                               })
            } else {
                RxView.clicks(holder.containerView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // Any exception from building or showing the zoom dialog is printed and
                        // swallowed.
                        try {
                            val addExternalListener: AppDialogFragment.OnCloseListener = object : AppDialogFragment.OnCloseListener {
                                override fun onClose() {

                                }
                            }
                            // The dialog gets this row's path and a close listener that does
                            // nothing.
                            val createDialogZoomImage = AppDialogFragment.createDialogZoomImage(addExternalListener, listData[position])
                            createDialogZoomImage.show(activity.supportFragmentManager, "createDialogZoomImage")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.incident_report_item, parent, false)
        return ItemViewHolder(view)
    }
}
