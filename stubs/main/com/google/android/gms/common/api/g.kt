// Stand-in for the obfuscated name com.google.android.gms.common.api.g that the app's code calls:
// Play services' GoogleApiClient (e = connect, g = disconnect, j = isConnected); a file that calls
// those imports com.google.android.gms.common.api.*.
package com.google.android.gms.common.api

typealias g = GoogleApiClient

/** connect */
fun GoogleApiClient.e() = connect()

/** disconnect */
fun GoogleApiClient.g() = disconnect()

/** isConnected */
fun GoogleApiClient.j(): Boolean = isConnected()
