/*
 * Stand-in for Volley's com.android.volley.Response (Google's Maven repository is not reached
 * here): only its two callback interfaces, which the main screen's profile-picture upload uses.
 */
package com.android.volley

class Response<T> private constructor() {

    /** Called with a successful answer. */
    interface Listener<T> {
        fun onResponse(response: T)
    }

    /** Called when the request failed. */
    interface ErrorListener {
        fun onErrorResponse(error: VolleyError?)
    }
}
