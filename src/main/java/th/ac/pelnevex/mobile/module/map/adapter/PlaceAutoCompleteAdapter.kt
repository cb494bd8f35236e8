/*
 * Backs an auto-complete field with places. A Filter picks entries from the full list by name text
 * and by allowed place type, and publishResults copies them into a separate suggestions list.
 * getCount, getItem and getView all read suggestions rather than the list handed to ArrayAdapter,
 * so the drop-down reflects only the latest filter result. Each row shows the place name in
 * English or Thai and one small colored circle for each route of that place.
 */
package th.ac.pelnevex.mobile.module.map.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.github.pavlospt.CircleView

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.Place
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class PlaceAutoCompleteAdapter(context: Context, private val originalList: ArrayList<Place>) : ArrayAdapter<Place>(context, R.layout.list_item_auto_complete, originalList) {

    private val layoutResId = R.layout.list_item_auto_complete

    private val suggestions = ArrayList<Place>()
    /**
     * Place type ids allowed through the filter. A place passes only if its placeType id equals a
     * nonzero entry here; see containsPlaceType.
     */
    var selectedTypeIds: ArrayList<Int> = arrayListOf(1, 2, 3, 4, 5)

    fun getSuggestion(position: Int): Place {
        return suggestions[position]
    }

    override fun getCount(): Int {
        return suggestions.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filtered = ArrayList<Place>()
                // A null constraint skips the scan, so the result is an empty list with count 0.
                if (constraint != null) {
                    val foundList = ArrayList<Int>()
                    for ((position, place) in originalList.withIndex()) {
                        // A place must pass the type check and match either the English name,
                        // case aside, or the Thai name.
                        if (containsPlaceType(selectedTypeIds, place) && (place.nameEn.toLowerCase().contains(constraint.toString().toLowerCase())
                                || place.nameTh.contains(constraint))) {
                            // Indices are collected first and mapped back to places below, which
                            // keeps the order of originalList.
                            foundList.add(position)
                        }
                    }
                    foundList.forEach {
                        filtered.add(originalList[it])
                    }
                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                filterResults.count = filtered.size

                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A null results object throws NullPointerException. Otherwise suggestions is
                // replaced, not appended to.
                if (results != null) {
                    suggestions.clear()
                    @Suppress("UNCHECKED_CAST")
                    (results.values as? ArrayList<Place>)?.let { suggestions.addAll(it) }
                    // With no matches, observers are told the data set is invalid rather than
                    // changed. Any match, for example a count of 3, just refreshes the rows.
                    if (results.count > 0) {
                        notifyDataSetChanged()
                    } else {
                        notifyDataSetInvalidated()
                    }
                } else {
                    throw  NullPointerException()
                }
            }
        }
    }

    /**
     * Overridden so that positions index suggestions, matching getCount. ArrayAdapter's own
     * getItem would read the full place list.
     */
    override fun getItem(position: Int): Place? {
        return getSuggestion(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // A new row is inflated on every call, so the route circles below are always added to a
        // freshly inflated routes layout.
        val convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false)
        val holder = ViewHolder()
        holder.nameView = convertView.findViewById(R.id.tv_auto_complete_value)
        holder.parentLayout = convertView.findViewById(R.id.ll_parent_auto_complete)
        holder.routesLayout = convertView.findViewById(R.id.ll_bus_route_parent)
        convertView.tag = holder

        val nameView = holder.nameView
        val tv_place_name = RxTextView.text(nameView)
        val nameValue = if (AppSettings.getInstance().isEnglish) suggestions[position].nameEn else suggestions[position].nameTh
        tv_place_name.accept(nameValue)

        for (routeIndex in suggestions[position].routes.indices) {
            println("COLORMIX #" + suggestions[position].routes[routeIndex].color)
            // route.color holds hex digits without the leading #, so "FF5722" becomes "#FF5722".
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            val iconFillColor = Color.parseColor("#" + suggestions[position].routes[routeIndex].color)
            val cv = CircleView(context)
            cv.id = routeIndex
            // Each circle is 15 dp square with 3 dp of padding on the left and right, converted to
            // pixels by dpToPx.
            val params = LinearLayout.LayoutParams(UniversityFormatUtils.getInstance()!!.dpToPx(15), UniversityFormatUtils.getInstance()!!.dpToPx(15))
            cv.layoutParams = params
            cv.setFillColor(iconFillColor)
            cv.strokeColor = 0
            cv.setTitleText("")
            cv.setSubtitleText("")
            cv.setPadding(UniversityFormatUtils.getInstance()!!.dpToPx(3), 0, UniversityFormatUtils.getInstance()!!.dpToPx(3), 0)
            holder.routesLayout.addView(cv)
        }

        return convertView
    }

    private class ViewHolder internal constructor() {
        lateinit var nameView: TextView

        lateinit var parentLayout: LinearLayout

        lateinit var routesLayout: LinearLayout
    }

    companion object {
        @JvmStatic
        fun containsPlaceType(list: ArrayList<out Int?>?, place: Place): Boolean {
            println("ListPlaceAutoCompleteAdapter " + place.placeType.id)
            var result = false
            if (list != null) {
                for (typeId in list) {
                    if (typeId != 0 && typeId == place.placeType.id) {
                        result = true
                        break
                    }
                }
            }
            println(result)
            return result
        }
    }
}
