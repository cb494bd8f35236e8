/*
 * Stand-in for Play services' com.google.android.gms.tasks.Task (Play services are not here):
 * a task that is already complete when it is handed out, with the members the app calls.
 */
package com.google.android.gms.tasks

class Task<T>(private val successful: Boolean, private val result: T?) {

    fun isSuccessful(): Boolean = successful

    /** Always true: a task is handed out complete. */
    fun isComplete(): Boolean = true

    fun getResult(): T? = result

    /** The task is complete, so the listener runs at once. */
    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}
