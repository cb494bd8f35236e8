// Stand-in for Play services' Releasable (play-services-base): a result holding a buffer.
package com.google.android.gms.common.api;

public interface Releasable {
    void release();
}
