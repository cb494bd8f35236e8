// Stand-in for Play services' LocationServices (play-services-location): the entry point to the
// fused location provider, which here is the host's LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new HostFusedLocationProvider();

    private LocationServices() {
    }
}
