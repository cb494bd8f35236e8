// Stand-in for Play services' FusedLocationProviderApi (play-services-location).
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Declares four of the real interface's methods; its PendingIntent and LocationCallback variants
 * are absent.
 */
public interface FusedLocationProviderApi {

    Location getLastLocation(GoogleApiClient client);

    PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener, Looper looper);

    PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
