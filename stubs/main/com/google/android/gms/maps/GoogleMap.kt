// Stand-in for Google Maps' GoogleMap, OnMapReadyCallback, UiSettings and Projection (Play services
// are not served here). It draws nothing: it keeps the markers, polylines, circles and camera the
// app sets, so tests can read them, and clickMarker/clickCircle call the app's click listeners.
package com.google.android.gms.maps

import android.graphics.Point
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class GoogleMap {
    val markers = ArrayList<Marker>()
    val polylines = ArrayList<Polyline>()
    val circles = ArrayList<Circle>()

    /** The camera target and zoom last set by moveCamera/animateCamera. */
    var cameraTarget: LatLng? = null
        private set
    var cameraZoom = 2f
        private set

    var isMyLocationEnabled = false
    val uiSettings = UiSettings()
    val projection = Projection()

    private var markerClickListener: OnMarkerClickListener? = null
    private var circleClickListener: OnCircleClickListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null
    private var mapLoadedCallback: OnMapLoadedCallback? = null
    private var loaded = false

    fun addMarker(options: MarkerOptions): Marker = Marker(options, markers).also { markers.add(it) }
    fun addPolyline(options: PolylineOptions): Polyline = Polyline(options, polylines).also { polylines.add(it) }
    fun addCircle(options: CircleOptions): Circle = Circle(options, circles).also { circles.add(it) }

    fun clear() {
        markers.clear()
        polylines.clear()
        circles.clear()
    }

    /** Moves at once, then calls the camera-idle listener as the real map does when the camera stops. */
    fun moveCamera(update: CameraUpdate) {
        update.target?.let { cameraTarget = it }
        update.zoom?.let { cameraZoom = it }
        cameraIdleListener?.onCameraIdle()
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    /** The move finishes at once: the callback's onFinish runs before this returns. */
    fun animateCamera(update: CameraUpdate, callback: CancelableCallback?) {
        moveCamera(update)
        callback?.onFinish()
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun setOnCircleClickListener(listener: OnCircleClickListener?) {
        circleClickListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        cameraIdleListener = listener
    }

    /**
     * The stand-in map loads once, when SupportMapFragment has handed it out: a callback set by
     * then runs at that moment; one set later is kept, as this map never loads again.
     */
    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback?) {
        mapLoadedCallback = callback
    }

    /** The map has finished loading: the waiting callback runs, once. */
    internal fun finishLoading() {
        if (loaded) return
        loaded = true
        mapLoadedCallback?.also { mapLoadedCallback = null }?.onMapLoaded()
    }

    /** A user's tap on the marker: true when the app's listener consumed it. */
    fun clickMarker(marker: Marker): Boolean = markerClickListener?.onMarkerClick(marker) ?: false

    /** A user's tap on the circle, delivered only to a clickable circle as on the real map. */
    fun clickCircle(circle: Circle) {
        if (circle.isClickable) circleClickListener?.onCircleClick(circle)
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnCircleClickListener {
        fun onCircleClick(circle: Circle)
    }

    fun interface OnMapLoadedCallback {
        fun onMapLoaded()
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    /**
     * The app's code implements onFinish under its obfuscated name a(); onFinish hands on to it
     * unless overridden.
     */
    interface CancelableCallback {
        fun onFinish() = a()
        fun onCancel() {}
        fun a() {}
    }

    /** The obfuscated name of OnMapLoadedCallback the app's code implements (a = onMapLoaded). */
    fun interface c {
        fun a()
    }
}

/** The map's control switches; they only record what the app sets. */
class UiSettings {
    var isMyLocationButtonEnabled = true
    var isZoomControlsEnabled = false
    var isCompassEnabled = true
    var isMapToolbarEnabled = true
}

/** Screen/map conversion with a flat scale of one pixel per millionth of a degree. */
class Projection {
    fun toScreenLocation(latLng: LatLng): Point = Point((latLng.longitude * 1e6).toInt(), (-latLng.latitude * 1e6).toInt())

    fun fromScreenLocation(point: Point): LatLng = LatLng(-point.y / 1e6, point.x / 1e6)
}
