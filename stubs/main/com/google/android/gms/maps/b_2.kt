// Stand-in for the obfuscated name com.google.android.gms.maps.b_2 that the app's code calls:
// Google Maps' CameraUpdateFactory.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

object b_2 {
    /** newLatLngZoom */
    fun a(latLng: LatLng?, zoom: Float): CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
}

/** newLatLngBounds(bounds, 0): the bounds fill the map */
fun CameraUpdateFactory.a(bounds: LatLngBounds): CameraUpdate = newLatLngBounds(bounds, 0)
