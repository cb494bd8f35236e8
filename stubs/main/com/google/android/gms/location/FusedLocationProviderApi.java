// Stand-in for Play services' FusedLocationProviderApi (play-services-location): the device's
// location fix is a device, so a test hands in the last location the provider would report.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    private Location lastLocation;

    /** The last fix handed in by setLastLocation, or null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        return lastLocation;
    }

    public void setLastLocation(Location location) {
        lastLocation = location;
    }
}
