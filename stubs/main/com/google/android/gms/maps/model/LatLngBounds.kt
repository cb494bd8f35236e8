// Stand-in for Google Maps' LatLngBounds (Play services are not served here).
package com.google.android.gms.maps.model

/** The smallest box holding the points given to its Builder. */
class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {

    val center: LatLng
        get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    class Builder {
        private val points = ArrayList<LatLng>()

        fun include(point: LatLng): Builder = apply { points.add(point) }

        /** Throws IllegalStateException with no point included, as the real builder does. */
        fun build(): LatLngBounds {
            check(points.isNotEmpty()) { "no included points" }
            return LatLngBounds(LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
                    LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude }))
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
