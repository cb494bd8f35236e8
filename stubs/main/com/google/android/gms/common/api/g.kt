// Stand-in for the obfuscated name com.google.android.gms.common.api.g that the app's code calls:
// Play services' GoogleApiClient. Its obfuscated instance methods and its Builder's are extensions
// here that hand on to the real ones (the stand-in); a file that calls them imports
// com.google.android.gms.common.api.*.
package com.google.android.gms.common.api

typealias g = GoogleApiClient

/** isConnected */
fun GoogleApiClient.j(): Boolean = isConnected

/** connect */
fun GoogleApiClient.e() = connect()

/** disconnect */
fun GoogleApiClient.g() = disconnect()

/** addApi */
fun GoogleApiClient.Builder.a(api: Api<out Api.ApiOptions.NotRequiredOptions>): GoogleApiClient.Builder = addApi(api)

/** addConnectionCallbacks */
fun GoogleApiClient.Builder.a(callbacks: GoogleApiClient.ConnectionCallbacks): GoogleApiClient.Builder = addConnectionCallbacks(callbacks)

/** addOnConnectionFailedListener */
fun GoogleApiClient.Builder.a(listener: GoogleApiClient.OnConnectionFailedListener): GoogleApiClient.Builder =
    addOnConnectionFailedListener(listener)

/** build */
fun GoogleApiClient.Builder.b(): GoogleApiClient = build()
