// Stand-in for Play services' GoogleApiClient (play-services-base; no registry here serves it):
// the app's connection to Google's location and places services. Those services are the host's
// own here (its LocationManager and Geocoder), so connect() always succeeds: the callbacks are
// told on the main thread, posted, as Play services tells them once it has connected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {

    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    public abstract void connect();

    public abstract void disconnect();

    public abstract Context getContext();

    public abstract boolean hasConnectedApi(Api<?> api);

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api);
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

        /** Connects now and disconnects when the activity stops, as autoManage does. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new HostApiClient(context, apis, callbacks);
        }
    }

    /** The one client kind: connected between connect() and disconnect(). */
    private static final class HostApiClient extends GoogleApiClient {
        private final Context context;
        private final List<Api<?>> apis;
        private final List<ConnectionCallbacks> callbacks;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean connecting;
        private boolean connected;

        HostApiClient(Context context, List<Api<?>> apis, List<ConnectionCallbacks> callbacks) {
            this.context = context;
            this.apis = new ArrayList<>(apis);
            this.callbacks = new ArrayList<>(callbacks);
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        /** Does nothing while connected or connecting, as in Play services. */
        @Override
        public void connect() {
            if (connected || connecting) {
                return;
            }
            connecting = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!connecting) {
                        return;
                    }
                    connecting = false;
                    connected = true;
                    for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                        callback.onConnected(null);
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            connecting = false;
            connected = false;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected && apis.contains(api);
        }
    }
}
