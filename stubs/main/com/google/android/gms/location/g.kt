// Stand-in for the obfuscated name com.google.android.gms.location.g that the app's code
// implements: Play services' LocationListener, whose onLocationChanged the code names a.
package com.google.android.gms.location

import android.location.Location

interface g : LocationListener {
    /** onLocationChanged */
    fun a(location: Location?)

    override fun onLocationChanged(location: Location?) = a(location)
}
