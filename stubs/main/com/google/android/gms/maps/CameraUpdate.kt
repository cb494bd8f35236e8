// Stand-in for Google Maps' CameraUpdate and CameraUpdateFactory (Play services are not served here).
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/** Where a camera move goes: a target with a zoom, or bounds with padding (target then is their centre). */
class CameraUpdate internal constructor(val target: LatLng?, val zoom: Float?, val bounds: LatLngBounds? = null, val padding: Int = 0)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng?, zoom: Float): CameraUpdate = CameraUpdate(latLng, zoom)

    @JvmStatic
    fun newLatLng(latLng: LatLng?): CameraUpdate = CameraUpdate(latLng, null)

    @JvmStatic
    fun zoomTo(zoom: Float): CameraUpdate = CameraUpdate(null, zoom)

    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate = CameraUpdate(bounds.center, null, bounds, padding)
}
