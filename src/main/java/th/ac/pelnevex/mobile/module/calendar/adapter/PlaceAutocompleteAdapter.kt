/*
 * Serves place autocomplete suggestions to a RecyclerView and acts as its own Filterable source.
 * Calling filter on the Filter from getFilter runs getAutocompletePredictions on Filter's worker
 * thread. That method queries through apiClient with the stored bounds and autocompleteFilter,
 * waits for the result, copies each entry into the inner AutocompletePrediction and releases the
 * result buffer. publishResults then swaps the predictions list on the main thread and refreshes.
 * Each bound row shows primary and secondary text and hands the list and its position to
 * OnPredictionClickListener.
 */
package th.ac.pelnevex.mobile.module.calendar.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.common.api.g
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.l
import com.google.android.gms.location.places.*
import com.google.android.gms.common.api.*
import com.google.android.gms.maps.model.LatLngBounds
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R

class PlaceAutocompleteAdapter(
        private var context: Context,
        private val apiClient: g,
        private var bounds: LatLngBounds,
        private val autocompleteFilter: AutocompleteFilter,
        val listener: OnPredictionClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private val layoutRes = R.layout.place_search_result_item
    /**
     * Null until the first result is published, and null again whenever a query yields no values.
     */
    private var predictions: ArrayList<AutocompletePrediction>? = null

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * A null constraint, or a query that returns null, gives empty FilterResults with null
             * values and count 0.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults? {
                val results = FilterResults()
                if (constraint != null){
                    val filterData = getAutocompletePredictions(constraint)
                    if (filterData != null) {
                        results.values = filterData
                        results.count = filterData.size
                    }
                }
                return results
            }

            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
                // A null constraint skips the refresh; otherwise the list is replaced and refreshed.
                if (constraint != null) {
                    @Suppress("UNCHECKED_CAST")
                    predictions = filterResults?.values as? ArrayList<AutocompletePrediction>
                    notifyDataSetChanged()
                }

            }

        }
    }

    override fun getItemCount(): Int {
        if (predictions != null) {
            return predictions!!.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val holder_ = holder as PredictionViewHolder
        val item = predictions?.get(position)

        if (item != null) {
            holder_.addressText.text = item.secondaryText
            // The position is fixed at bind time, but the list is read when the row is tapped; a
            // re-bound row replaces its old listener.
            holder_.predictedRow.setOnClickListener {
                listener.onPredictionClick(predictions, position)
            }
            holder_.titleText.text = item.primaryText
        }
    }

    override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val itemView = inflater.inflate(layoutRes, group, false)
        return PredictionViewHolder(itemView)
    }

    inner class PredictionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val predictedRow: RelativeLayout
        val addressText: TextView
        val titleText: TextView


        init {
            predictedRow = itemView.findViewById(R.id.predictedRow)
            addressText = itemView.findViewById(R.id.address)
            titleText = itemView.findViewById(R.id.title_place)
        }
    }

    private fun getAutocompletePredictions(constraint: CharSequence): ArrayList<AutocompletePrediction>? {
        // When apiClient.j() is false, nothing is queried and null is returned.
        if (apiClient.j()) {
            // This blocks for up to 60 seconds, which is acceptable only because Filter runs
            // performFiltering off the main thread.
            val results = l.c.a(apiClient, constraint.toString(), bounds, autocompleteFilter).await(60, TimeUnit.SECONDS)

            val status = results.status

            // On a failed status the buffer is still released before returning null.
            if (!status.b()) {
                results.release()
                return null
            }

            val iterator = results.iterator()
            val resultList = ArrayList<AutocompletePrediction>()
            while (iterator.hasNext()) {
                val prediction = iterator.next()

                // Entries whose c() is null are skipped; the rest are copied with c(), a() and b()
                // as placeId, primaryText and secondaryText.
                prediction.c()?.let {
                    resultList.add(AutocompletePrediction(it, prediction.a(), prediction.b()))
                }
            }

            // The release comes after the loop because the buffer is read while iterating.
            results.release()

            return resultList
        }
        return null
    }

    /**
     * In this file, this inner class shadows the places package type of the same name, so
     * predictions holds these copies.
     */
    inner class AutocompletePrediction constructor(var placeId: CharSequence, var primaryText: CharSequence, var secondaryText: CharSequence) {

        override
        /**
         * Makes the object render as its primary text wherever it is turned into a string.
         */
        fun toString(): String {
            return primaryText.toString()
        }
    }

    companion object {
        val TAG = "PlaceAutocompleteAdapter"
        private val boldStyle = StyleSpan(android.graphics.Typeface.BOLD)
    }

    /**
     * Receives the whole current list, which may be null, and the tapped position, so the
     * implementer indexes the list itself.
     */
    interface OnPredictionClickListener {
        fun onPredictionClick(predictions: ArrayList<AutocompletePrediction>?, position: Int)
    }

}
