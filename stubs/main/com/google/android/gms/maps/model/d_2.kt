// Stand-in for the obfuscated name com.google.android.gms.maps.model.d_2 that the app's code calls:
// Google Maps' Marker; with the obfuscated instance methods of Marker, MarkerOptions, Circle,
// CircleOptions, Polyline and PolylineOptions as extensions that hand on to the real ones (the
// stand-ins). A file that calls them imports com.google.android.gms.maps.model.*.
package com.google.android.gms.maps.model

typealias d_2 = Marker

/** remove */
fun Marker.a() = remove()

/** getPosition */
fun Marker.b(): LatLng = position

/** getTitle */
fun Marker.d(): String? = title

/** getSnippet */
fun Marker.e(): String? = snippet

/** setVisible */
fun Marker.a(visible: Boolean) = setVisible(visible)

/** setPosition */
fun Marker.a(position: LatLng) = setPosition(position)

/** title */
fun MarkerOptions.a(title: String?): MarkerOptions = title(title)

/** snippet */
fun MarkerOptions.b(snippet: String?): MarkerOptions = snippet(snippet)

/** strokeColor */
fun CircleOptions.a(color: Int): CircleOptions = strokeColor(color)

/** fillColor */
fun CircleOptions.b(color: Int): CircleOptions = fillColor(color)

/** strokeWidth */
fun CircleOptions.a(width: Float): CircleOptions = strokeWidth(width)

/** clickable(true) */
fun CircleOptions.a(): CircleOptions = clickable(true)

/** setVisible */
fun Circle.a(visible: Boolean) {
    isVisible = visible
}

/** setTag */
fun Circle.a(tag: Any?) {
    this.tag = tag
}

/** getTag */
fun Circle.b(): Any? = tag

/** getStrokeColor */
fun Circle.a(): Int = strokeColor

/** color */
fun PolylineOptions.a(color: Int): PolylineOptions = color(color)

/** setVisible */
fun Polyline.a(visible: Boolean) {
    isVisible = visible
}

/** isVisible */
fun Polyline.b(): Boolean = isVisible

/** getZIndex */
fun Polyline.a(): Float = zIndex

/** setZIndex */
fun Polyline.a(zIndex: Float) {
    this.zIndex = zIndex
}
