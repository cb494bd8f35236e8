// Stand-in for the obfuscated name com.google.android.gms.common.api.g that the app's code calls:
// Play services' GoogleApiClient (e = connect, g = disconnect, j = isConnected) and its Builder
// (a(api) = addApi, b = build); a file that calls them imports them by name.
package com.google.android.gms.common.api

typealias g = GoogleApiClient

/** connect */
fun GoogleApiClient.e() = connect()

/** disconnect */
fun GoogleApiClient.g() = disconnect()

/** isConnected */
fun GoogleApiClient.j(): Boolean = isConnected

/** addApi */
fun GoogleApiClient.Builder.a(api: Api<out Api.ApiOptions.NotRequiredOptions>): GoogleApiClient.Builder = addApi(api)

/** build */
fun GoogleApiClient.Builder.b(): GoogleApiClient = build()
