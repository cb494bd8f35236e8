// Stand-in for Play services' Result (play-services-base): the answer of a PendingResult.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
