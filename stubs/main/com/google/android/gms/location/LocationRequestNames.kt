// Stand-ins for the obfuscated names of Play services' LocationRequest methods that the app's code
// calls (a(int) = setPriority, a(long) = setFastestInterval, b()); a file that calls them imports
// them by name (com.google.android.gms.location.a, .b).
package com.google.android.gms.location

/** setPriority */
fun LocationRequest.a(priority: Int): LocationRequest = setPriority(priority)

/** setFastestInterval */
fun LocationRequest.a(millis: Long): LocationRequest = setFastestInterval(millis)

/**
 * No LocationRequest setter takes no argument, and the call sites (between setPriority and
 * setFastestInterval) don't tell which one this was: the request is handed on unchanged.
 */
fun LocationRequest.b(): LocationRequest = this
