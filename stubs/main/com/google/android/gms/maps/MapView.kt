// Stand-in for Google Maps' MapView (Play services are not served here): an empty frame whose
// getMapAsync hands the app one GoogleMap stand-in, on the main thread, once the view is created.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** The map this view shows; tests read its markers and camera. */
    val map = GoogleMap()

    fun onCreate(savedInstanceState: Bundle?) {}

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {}

    /** Posted, as the real view calls back only once the map is loaded. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
