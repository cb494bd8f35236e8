// Stand-in for the fused location provider behind LocationServices.FusedLocationApi: it fuses the
// host's LocationManager providers (gps and network), so fixes come from whatever the host's
// location service reports (under Robolectric, ShadowLocationManager's simulateLocation and
// setLastKnownLocation).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

final class HostFusedLocationProvider implements FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest fix any provider has, or null. With no connected client there is no fix to give,
     * so callers that ask before connecting get null.
     */
    @Override
    public Location getLastLocation(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            return null;
        }
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location = manager(client).getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    @Override
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        Looper looper = Looper.myLooper();
        return requestLocationUpdates(client, request, listener, looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Listens to every provider at the request's fastest interval; one listener is registered once
     * (a second request replaces the first, as in Play services).
     */
    @Override
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener, Looper looper) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        LocationManager manager = manager(client);
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, request.getFastestInterval(),
                        request.getSmallestDisplacement(), forward, looper);
            }
        }
        registered.put(listener, forward);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    @Override
    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = registered.remove(listener);
        if (forward != null) {
            manager(client).removeUpdates(forward);
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
