// Stand-in for Play services' LocationServices (play-services-location): the entry point to the
// fused location provider.
package com.google.android.gms.location;

public final class LocationServices {

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final com.google.android.gms.common.api.Api<Object> API =
            new com.google.android.gms.common.api.Api<>("LocationServices.API");

    private LocationServices() {
    }
}
