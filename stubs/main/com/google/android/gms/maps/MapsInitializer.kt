// Stand-in for Google Maps' MapsInitializer (Play services are not served here): there is nothing
// to load, so initialising always succeeds.
package com.google.android.gms.maps

import android.content.Context

object MapsInitializer {
    /** 0 is ConnectionResult.SUCCESS. */
    @JvmStatic
    fun initialize(context: Context): Int = 0
}
