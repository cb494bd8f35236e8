// Stand-in for the obfuscated name com.google.android.gms.location.h that the app's code calls:
// Play services' LocationServices (a = API, b = FusedLocationApi).
package com.google.android.gms.location

import com.google.android.gms.common.api.Api

object h {
    /** API */
    @JvmField
    val a: Api<Api.ApiOptions.NoOptions> = LocationServices.API

    /** FusedLocationApi */
    @JvmField
    val b: FusedLocationProviderApi = LocationServices.FusedLocationApi
}
