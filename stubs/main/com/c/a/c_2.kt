/*
 * Stand-in for the configuration of the OAuth-in-WebView helper the app names com.c.a (no registry
 * serves it, and it is not a known library). The app fills it with its OAuth client and the sign-in
 * server's endpoints; the helper (b_2) builds the authorization request from it.
 */
package com.c.a

import android.net.Uri

class c_2 {
    var clientId: String = ""
    var clientSecret: String = ""
    var redirectUri: String = ""
    var postLogoutRedirectUri: String = ""
    var scope: String = ""
    var discoveryUrl: String = ""
    var authorizeUrl: String = ""
    var tokenUrl: String = ""
    var clientsUrl: String = ""
    var responseType: String = ""

    fun a(clientId: String) { this.clientId = clientId }

    fun b(clientSecret: String) { this.clientSecret = clientSecret }

    /** The URI the sign-in server redirects to with the authorization code. */
    fun c(redirectUri: String) { this.redirectUri = redirectUri }

    fun d(postLogoutRedirectUri: String) { this.postLogoutRedirectUri = postLogoutRedirectUri }

    fun e(scope: String) { this.scope = scope }

    fun f(discoveryUrl: String) { this.discoveryUrl = discoveryUrl }

    fun g(authorizeUrl: String) { this.authorizeUrl = authorizeUrl }

    fun h(tokenUrl: String) { this.tokenUrl = tokenUrl }

    fun i(clientsUrl: String) { this.clientsUrl = clientsUrl }

    fun j(responseType: String) { this.responseType = responseType }

    /**
     * The authorization request: the authorize URL with client id, redirect URI, response type and
     * scope as query parameters.
     */
    fun a(): String = Uri.parse(authorizeUrl).buildUpon()
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", redirectUri)
            .appendQueryParameter("response_type", responseType)
            .appendQueryParameter("scope", scope)
            .build().toString()
}
