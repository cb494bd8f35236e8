// Stand-in for Google Maps' PolylineOptions and Polyline (Play services are not served here).
package com.google.android.gms.maps.model

/** What a polyline is made from; GoogleMap.addPolyline turns it into a Polyline. */
class PolylineOptions {
    val points = ArrayList<LatLng>()
    var width = 10f
        private set
    var color = 0
        private set
    var isGeodesic = false
        private set
    var isVisible = true
        private set

    fun add(point: LatLng): PolylineOptions = apply { points.add(point) }
    fun addAll(more: Iterable<LatLng>): PolylineOptions = apply { points.addAll(more) }
    fun width(width: Float): PolylineOptions = apply { this.width = width }
    fun color(color: Int): PolylineOptions = apply { this.color = color }
    fun geodesic(geodesic: Boolean): PolylineOptions = apply { isGeodesic = geodesic }
    fun visible(visible: Boolean): PolylineOptions = apply { isVisible = visible }
}

/** A polyline on a GoogleMap; remove() takes it off the map's list. */
class Polyline internal constructor(options: PolylineOptions, private val owner: MutableList<Polyline>) {
    var points: List<LatLng> = ArrayList(options.points)
    var width: Float = options.width
    var color: Int = options.color
    var isVisible: Boolean = options.isVisible
    var zIndex = 0f
    var tag: Any? = null

    fun remove() {
        owner.remove(this)
    }
}
