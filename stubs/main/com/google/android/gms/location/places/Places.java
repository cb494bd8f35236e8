// Stand-in for Play services' Places (play-services-places): the entry point to place search,
// which here is the host's Geocoder.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new HostGeoDataApi();

    private Places() {
    }
}
