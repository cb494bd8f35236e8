// Stand-in for Play services' FusedLocationProviderApi (play-services-location): the device's
// location fix is a device, so a test hands in the last location the provider would report.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderApi {

    private Location lastLocation;

    /** The last fix handed in by setLastLocation, or null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        return lastLocation;
    }

    public void setLastLocation(Location location) {
        lastLocation = location;
    }

    private final List<LocationListener> listeners = new ArrayList<>();

    /**
     * Registers {@code listener} and hands it the current fix on the main thread: the one given to
     * setLastLocation, else the device's last known GPS or network fix (on the host, the one a test
     * gave Robolectric's LocationManager). No fix, no call.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        listeners.add(listener);
        final Location fix = lastLocation != null ? lastLocation : deviceLocation(client);
        if (fix != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listeners.contains(listener)) listener.onLocationChanged(fix);
            });
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    private static Location deviceLocation(GoogleApiClient client) {
        Context context = client == null ? null : client.getContext();
        if (context == null) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
