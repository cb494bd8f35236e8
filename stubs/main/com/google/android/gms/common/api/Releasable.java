// Stand-in for Play services' Releasable (play-services-base).
package com.google.android.gms.common.api;

public interface Releasable {
    void release();
}
