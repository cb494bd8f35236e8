// Stand-in for reactive-location2's ReactiveLocationProvider (pl.charmas.android:android-reactive-
// location2, which needs the real Play services): fused location fixes as RxJava 2 Observables,
// built on the LocationServices stand-in as the library builds on Play services.
package pl.charmas.android.reactivelocation2;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

public class ReactiveLocationProvider {

    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }

    /** The last known fix once the client connects, then completes; nothing when there is none. */
    public Observable<Location> getLastKnownLocation() {
        return Observable.create(new ObservableOnSubscribe<Location>() {
            @Override
            public void subscribe(final ObservableEmitter<Location> emitter) {
                connect(emitter, new Connected() {
                    @Override
                    public void run(GoogleApiClient client) {
                        Location location = LocationServices.FusedLocationApi.getLastLocation(client);
                        if (location != null) {
                            emitter.onNext(location);
                        }
                        emitter.onComplete();
                    }
                }, null);
            }
        });
    }

    /** Every fix the request asks for, until disposed (then updates stop and the client disconnects). */
    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(new ObservableOnSubscribe<Location>() {
            @Override
            public void subscribe(final ObservableEmitter<Location> emitter) {
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        emitter.onNext(location);
                    }
                };
                connect(emitter, new Connected() {
                    @Override
                    public void run(GoogleApiClient client) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(client, request, listener);
                    }
                }, listener);
            }
        });
    }

    private interface Connected {
        void run(GoogleApiClient client);
    }

    private void connect(final ObservableEmitter<Location> emitter, final Connected onConnected, final LocationListener listener) {
        final GoogleApiClient[] holder = new GoogleApiClient[1];
        holder[0] = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        if (!emitter.isDisposed()) {
                            onConnected.run(holder[0]);
                        }
                    }

                    // A suspended connection is ignored here, so the stream just stops receiving
                    // fixes; the library instead ends it with
                    // GoogleAPIConnectionSuspendedException.
                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        // The library reports a failed connection as its
                        // GoogleAPIConnectionException carrying the ConnectionResult; this stub
                        // sends a plain IllegalStateException with only the error code.
                        emitter.onError(new IllegalStateException("Error connecting to GoogleApiClient: " + result.getErrorCode()));
                    }
                })
                .build();
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                if (listener != null && holder[0].isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(holder[0], listener);
                }
                holder[0].disconnect();
            }
        });
        holder[0].connect();
    }
}
