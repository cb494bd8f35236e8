// Stand-in for Google Maps' com.google.android.gms.maps.model.LatLng (Play services are not served here).
package com.google.android.gms.maps.model

/** A point in degrees. */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
