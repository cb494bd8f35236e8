/*
 * Lists place types with a checkbox each and keeps the checked state on the PlaceType objects
 * themselves. Each change is written into the list, and the whole list is passed to itemClick.
 */
package th.ac.pelnevex.mobile.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.android.synthetic.main.place_type_dialog_layout.view.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.PlaceType
import th.ac.pelnevex.mobile.utils.AppSettings

class PlaceTypeAdapter(var alertTypes : ArrayList<PlaceType>? ,
                    private val itemClick: (ArrayList<PlaceType>) -> Unit ) :
        RecyclerView.Adapter<PlaceTypeAdapter.PlaceTypeViewHolder>(){


    /**
     * Throws if alertTypes is null, so a list must be set before the adapter is used.
     */
    override fun getItemCount(): Int = alertTypes!!.size

    override fun onBindViewHolder(holder: PlaceTypeViewHolder, position: Int) {
        holder!!.itemView.run {
            val place = alertTypes!![position]
            RxTextView.text(tv_item_place_name).accept(if (AppSettings.getInstance().isEnglish()) place.nameEn else place.nameTh)
            // The state is read back from the model, so a recycled row shows this item's own flag
            // and not the previous item's.
            cb_item_place.isChecked = place.isSelected
            cb_item_place.setOnCheckedChangeListener { buttonView, isChecked ->
                holder.alertTypes!![holder.adapterPosition].isSelected = isChecked
                buttonView.isChecked = isChecked
                holder.callBackClick(holder.alertTypes)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceTypeViewHolder {
        val view = LayoutInflater.from(parent!!.context).inflate(R.layout.place_type_dialog_layout, parent, false)
        return PlaceTypeViewHolder(view, itemClick,alertTypes)
    }

    class PlaceTypeViewHolder(itemView: View,
                              val callBackClick: (ArrayList<PlaceType>) -> Unit,
                              val alertTypes : ArrayList<PlaceType>?) :
            RecyclerView.ViewHolder(itemView) {

    }

}
