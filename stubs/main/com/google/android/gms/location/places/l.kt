// Stand-in for the obfuscated name com.google.android.gms.location.places.l that the app's code
// calls: Play services' Places (c = GeoDataApi), and the obfuscated members of the places types it
// calls; a file that calls those imports com.google.android.gms.location.places.*.
package com.google.android.gms.location.places

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.maps.model.LatLngBounds

object l {
    /** GeoDataApi */
    val c: GeoDataApi
        get() = Places.GeoDataApi
}

/** getAutocompletePredictions */
fun GeoDataApi.a(client: GoogleApiClient, query: String, bounds: LatLngBounds,
                 filter: AutocompleteFilter): PendingResult<AutocompletePredictionBuffer> =
    getAutocompletePredictions(client, query, bounds, filter)

/** getPlaceById */
fun GeoDataApi.a(client: GoogleApiClient, vararg placeIds: String): PendingResult<PlaceBuffer> =
    getPlaceById(client, *placeIds)

/** getPrimaryText, without a style for the matched text */
fun AutocompletePrediction.a(): CharSequence = getPrimaryText(null)

/** getSecondaryText, without a style for the matched text */
fun AutocompletePrediction.b(): CharSequence = getSecondaryText(null)

/** getPlaceId */
fun AutocompletePrediction.c(): String? = placeId

/** get */
fun PlaceBuffer.a(position: Int): Place = get(position)

/** setTypeFilter(TYPE_FILTER_NONE): the builder's call without an argument asks for no type filter */
fun AutocompleteFilter.Builder.a(): AutocompleteFilter.Builder = setTypeFilter(AutocompleteFilter.TYPE_FILTER_NONE)
