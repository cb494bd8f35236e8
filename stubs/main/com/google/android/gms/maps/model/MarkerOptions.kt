// Stand-in for Google Maps' MarkerOptions (Play services are not served here).
package com.google.android.gms.maps.model

/** What a marker is made from; GoogleMap.addMarker turns it into a Marker. */
class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var snippet: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var isVisible = true
        private set

    fun position(latLng: LatLng?): MarkerOptions = apply { position = latLng }
    fun title(text: String?): MarkerOptions = apply { title = text }
    fun snippet(text: String?): MarkerOptions = apply { snippet = text }
    fun icon(descriptor: BitmapDescriptor?): MarkerOptions = apply { icon = descriptor }
    fun visible(visible: Boolean): MarkerOptions = apply { isVisible = visible }
}
