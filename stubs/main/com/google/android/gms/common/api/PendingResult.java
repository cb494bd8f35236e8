// Stand-in for Play services' PendingResult (play-services-base): the stand-ins answer at once, so a
// PendingResult already holds its result; a callback still hears it on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    public abstract R await();

    public R await(long time, TimeUnit unit) {
        return await();
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        final R result = await();
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
