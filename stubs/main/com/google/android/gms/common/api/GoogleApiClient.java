// Stand-in for Play services' GoogleApiClient (play-services-base; no registry here serves it):
// the app's connection to Google's location service, which on the host is connected or not.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    public abstract boolean isConnected();
}
