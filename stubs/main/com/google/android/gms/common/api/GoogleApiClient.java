// Stand-in for Play services' GoogleApiClient (play-services-base; no registry here serves it):
// the app's connection to Google's location service, which on the host is connected or not.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {

    public abstract boolean isConnected();

    /** Connects; the callbacks hear onConnected on the main thread, as from the real service. */
    public void connect() {
    }

    public void disconnect() {
    }

    /** The context the client was built with (null for a client not made by a Builder). */
    public Context getContext() {
        return null;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /** A client that connects at once: the host's location and places services are always there. */
        public GoogleApiClient build() {
            final Context appContext = context;
            final List<ConnectionCallbacks> listeners = new ArrayList<>(callbacks);
            return new GoogleApiClient() {
                private boolean connected;

                @Override
                public boolean isConnected() {
                    return connected;
                }

                @Override
                public void connect() {
                    if (connected) return;
                    connected = true;
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (!connected) return;
                        for (ConnectionCallbacks listener : listeners) listener.onConnected(null);
                    });
                }

                @Override
                public void disconnect() {
                    connected = false;
                }

                @Override
                public Context getContext() {
                    return appContext;
                }
            };
        }
    }
}
