/*
 * Stand-in for Play services' com.google.android.gms.tasks.Task (Play services are not here):
 * a task that is already complete when it is handed out, with the members the app calls. Java, as
 * the real class is, so Kotlin callers may read isSuccessful either as a property or as a call.
 */
package com.google.android.gms.tasks;

public class Task<T> {

    private final boolean successful;
    private final T result;

    public Task(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** Always true: a task is handed out complete. */
    public boolean isComplete() {
        return true;
    }

    public T getResult() {
        return result;
    }

    /** The task is complete, so the listener runs at once. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
