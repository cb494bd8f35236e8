// The obfuscated instance methods of Play services' LocationRequest that the app's code calls, as
// extensions handing on to the real ones (the stand-in); a file that calls them imports
// com.google.android.gms.location.*.
package com.google.android.gms.location

/** setPriority */
fun LocationRequest.a(priority: Int): LocationRequest = setPriority(priority)

/** setFastestInterval */
fun LocationRequest.a(millis: Long): LocationRequest = setFastestInterval(millis)
