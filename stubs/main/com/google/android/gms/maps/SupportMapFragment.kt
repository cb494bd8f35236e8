// Stand-in for Google Maps' SupportMapFragment (Play services are not served here): an empty
// fragment whose getMapAsync hands the app one GoogleMap stand-in, on the main thread, and then
// lets it finish loading.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            FrameLayout(inflater.context)

    /** Posted, as the real fragment calls back only once the map is loaded. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post {
            callback.onMapReady(map)
            map.finishLoading()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): SupportMapFragment = SupportMapFragment()
    }
}
