// Stand-in for Play services' Api (play-services-base): names a service a GoogleApiClient is built
// with (Places.GEO_DATA_API, LocationServices.API).
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
