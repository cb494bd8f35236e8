// Stand-in for Google Maps' CircleOptions and Circle (Play services are not served here).
package com.google.android.gms.maps.model

/** What a circle is made from; GoogleMap.addCircle turns it into a Circle. */
class CircleOptions {
    var center: LatLng? = null
        private set
    var radius = 0.0
        private set
    var strokeWidth = 10f
        private set
    var strokeColor = 0
        private set
    var fillColor = 0
        private set
    var isClickable = false
        private set
    var isVisible = true
        private set

    fun center(latLng: LatLng?): CircleOptions = apply { center = latLng }
    fun radius(meters: Double): CircleOptions = apply { radius = meters }
    fun strokeWidth(width: Float): CircleOptions = apply { strokeWidth = width }
    fun strokeColor(color: Int): CircleOptions = apply { strokeColor = color }
    fun fillColor(color: Int): CircleOptions = apply { fillColor = color }
    fun clickable(clickable: Boolean): CircleOptions = apply { isClickable = clickable }
    fun visible(visible: Boolean): CircleOptions = apply { isVisible = visible }
}

/** A circle on a GoogleMap; remove() takes it off the map's list. */
class Circle internal constructor(options: CircleOptions, private val owner: MutableList<Circle>) {
    var center: LatLng? = options.center
    var radius: Double = options.radius
    var strokeColor: Int = options.strokeColor
    var fillColor: Int = options.fillColor
    var isClickable: Boolean = options.isClickable
    var isVisible: Boolean = options.isVisible
    var tag: Any? = null

    fun remove() {
        owner.remove(this)
    }
}
