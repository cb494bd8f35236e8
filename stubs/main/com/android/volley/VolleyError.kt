/*
 * Stand-in for Volley's com.android.volley.VolleyError: the failure handed to
 * Response.ErrorListener.
 */
package com.android.volley

open class VolleyError(message: String? = null) : Exception(message)
