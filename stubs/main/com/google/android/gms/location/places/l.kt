// Stand-in for the obfuscated name com.google.android.gms.location.places.l that the app's code
// calls: Play services' Places (a = GEO_DATA_API, c = GeoDataApi); with the obfuscated instance
// methods of GeoDataApi as extensions handing on to the real ones (the stand-in). A file that calls
// them imports com.google.android.gms.location.places.*.
package com.google.android.gms.location.places

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.maps.model.LatLngBounds

object l {
    @JvmField
    val a = Places.GEO_DATA_API

    @JvmField
    val c: GeoDataApi = Places.GeoDataApi
}

/** getAutocompletePredictions */
fun GeoDataApi.a(client: GoogleApiClient, query: String, bounds: LatLngBounds?, filter: AutocompleteFilter?): PendingResult<AutocompletePredictionBuffer> =
    getAutocompletePredictions(client, query, bounds, filter)

/** getPlaceById */
fun GeoDataApi.a(client: GoogleApiClient, vararg placeIds: String): PendingResult<PlaceBuffer> = getPlaceById(client, *placeIds)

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
