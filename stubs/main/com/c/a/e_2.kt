/*
 * Stand-in for the listener of the OAuth-in-WebView helper the app names com.c.a (see b_2): what
 * the sign-in pages in the WebView lead to.
 */
package com.c.a

interface e_2 {
    /** The authorization request is about to be loaded. */
    fun createProgressDialog()

    fun onLoginPageStarted()

    fun onLoginPageFinished()

    /** The sign-in server redirected to the redirect URI with this authorization code. */
    fun loginWithCode(code: String?)

    /** The user cancelled the sign-in (the redirect carried error=access_denied). */
    fun onLoginCancelled()

    /** The redirect carried another OAuth error. */
    fun onLoginDismissed()

    /** A sign-in page could not be loaded. */
    fun onLoginNetworkError()
}
