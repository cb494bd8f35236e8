// Stand-in for the obfuscated name com.google.android.gms.maps.c_2 that the app's code calls:
// Google Maps' GoogleMap. Its obfuscated instance methods are extensions here that hand on to the
// real ones (the GoogleMap stand-in); a file that calls them imports com.google.android.gms.maps.*.
package com.google.android.gms.maps

class c_2 private constructor() {
    /** GoogleMap.CancelableCallback, whose onFinish the app's code implements as a(). */
    interface a_2 : GoogleMap.CancelableCallback
}

/** clear */
fun GoogleMap.a() = clear()

/** moveCamera */
fun GoogleMap.a(update: CameraUpdate) = moveCamera(update)

/** animateCamera */
fun GoogleMap.b(update: CameraUpdate) = animateCamera(update)

/** animateCamera(update, callback) */
fun GoogleMap.a(update: CameraUpdate, callback: GoogleMap.CancelableCallback?) = animateCamera(update, callback)

/** getUiSettings */
fun GoogleMap.c(): UiSettings = uiSettings

/** setOnMapLoadedCallback, with the callback under its obfuscated name GoogleMap.c */
fun GoogleMap.a(callback: GoogleMap.c?) = setOnMapLoadedCallback(callback?.let { c -> GoogleMap.OnMapLoadedCallback { c.a() } })

/** isCompassEnabled */
fun UiSettings.b(): Boolean = isCompassEnabled

/** isMyLocationButtonEnabled */
fun UiSettings.c(): Boolean = isMyLocationButtonEnabled

/** isMapToolbarEnabled */
fun UiSettings.e(): Boolean = isMapToolbarEnabled
