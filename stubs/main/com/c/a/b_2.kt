/*
 * Stand-in for the OAuth-in-WebView helper the app names com.c.a (no registry serves it, and it is
 * not a known library): it loads the authorization request built from its configuration (c_2) in
 * the app's WebView, watches the pages the WebView goes to, and when the sign-in server redirects
 * to the redirect URI, takes the code (or the error) from it and hands it to the listener (e_2).
 */
package com.c.a

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class b_2 private constructor(private val webView: WebView, private val config: c_2, private val listener: e_2) {

    /** Builder: the WebView, the configuration and the listener, then a() builds the helper. */
    class b_3 {
        private var webView: WebView? = null
        private var config: c_2? = null
        private var listener: e_2? = null

        fun a(webView: WebView): b_3 = also { it.webView = webView }

        fun a(config: c_2): b_3 = also { it.config = config }

        fun a(listener: e_2): b_3 = also { it.listener = listener }

        fun a(): b_2 = b_2(webView!!, config!!, listener!!)
    }

    companion object {
        /** Lets the sign-in pages keep their cookies for the length of the sign-in. */
        @JvmStatic
        fun a(context: Context) {
            CookieManager.getInstance().setAcceptCookie(true)
        }
    }

    /** Starts the sign-in: loads the authorization request in the WebView. */
    fun a() {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = RedirectCatcher()
        listener.createProgressDialog()
        webView.loadUrl(config.a())
    }

    /**
     * Lets the WebView follow every page of the sign-in server, but stops at the redirect URI and
     * reports what it carries.
     */
    private inner class RedirectCatcher : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (!url.startsWith(config.redirectUri)) return false
            val redirect = Uri.parse(url)
            when (redirect.getQueryParameter("error")) {
                null -> listener.loginWithCode(redirect.getQueryParameter("code"))
                "access_denied" -> listener.onLoginCancelled()
                else -> listener.onLoginDismissed()
            }
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                shouldOverrideUrlLoading(view, request.url.toString())

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) = listener.onLoginPageStarted()

        override fun onPageFinished(view: WebView, url: String) = listener.onLoginPageFinished()

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) listener.onLoginNetworkError()
        }
    }
}
