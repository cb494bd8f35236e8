// Stand-in for Google Maps' BitmapDescriptor and BitmapDescriptorFactory (Play services are not served here).
package com.google.android.gms.maps.model

import android.graphics.Bitmap

/** Names the image a marker shows: a drawable resource id, or a bitmap. */
class BitmapDescriptor(val resourceId: Int = 0, val bitmap: Bitmap? = null)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resourceId: Int): BitmapDescriptor = BitmapDescriptor(resourceId)

    @JvmStatic
    fun fromBitmap(bitmap: Bitmap): BitmapDescriptor = BitmapDescriptor(bitmap = bitmap)

    @JvmStatic
    fun defaultMarker(): BitmapDescriptor = BitmapDescriptor()
}
