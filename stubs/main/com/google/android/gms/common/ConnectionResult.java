// Stand-in for Play services' ConnectionResult (play-services-basement; no registry here serves it):
// why a GoogleApiClient could not connect.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int NETWORK_ERROR = 7;
    public static final int CANCELED = 13;

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode) {
        this(errorCode, null);
    }

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    /** No error here can be fixed by a Play services screen: there is none on the host. */
    public boolean hasResolution() {
        return false;
    }
}
