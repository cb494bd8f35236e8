// Stand-in for Play services' PendingResult (play-services-base): the stand-ins work out their
// answer when called, so a PendingResult here is already complete.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }

    /** The callback runs on the main thread, posted, as Play services delivers it. */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        setResultCallback(callback);
    }

    public void cancel() {
    }

    public boolean isCanceled() {
        return false;
    }
}
