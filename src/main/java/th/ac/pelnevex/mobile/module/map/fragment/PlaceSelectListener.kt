/*
 * Applies the place types picked in the dialog. It gives the place adapter one id per type, then
 * calls a(true) on each place marker whose snippet, parsed as an int, equals a selected type's id.
 * A non-numeric snippet makes toInt throw.
 */
package th.ac.pelnevex.mobile.module.map.fragment

import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.PlaceType
import com.google.android.gms.maps.model.*

class PlaceSelectListener(val fragment: UniversityMapFragment) : AppDialogFragment.OnPlaceTypesSelectedListener {
    override fun onPlaceTypesSelected(types: ArrayList<PlaceType>) {
        fragment.placeAdapter?.let {
            // Unselected types map to 0 to keep positions aligned, so ids 3, 5 and 7 with only 5
            // selected give [0, 5, 0].
            val selectedIds = types.indices.mapTo(ArrayList()) { i -> if (types[i].isSelected) types[i].id else 0 }
            StringBuilder("ListPlaceAutoCompleteAdapter ").append(selectedIds)
            it.selectedTypeIds = selectedIds
        }

        StringBuilder("onSelectedPlace ").append(types)

        if (!fragment.placeMarkers.isEmpty()) {
            (0 until fragment.placeMarkers.size).forEach { index ->
                types
                        .indices
                        .filter { i -> types[i].id == fragment.placeMarkers[index].snippet.toInt() && types[i].isSelected }
                        .forEach { fragment.placeMarkers[index].a(true) }
            }
        }

    }
}
