/*
 * Shows an affiliate page in a WebView inside AffiliateLinkDetailActivity and switches it between
 * loading, error and exit states. The host creates it through getInstance, and onCreate reads
 * those arguments and registers the fragment as the activity's back listener. onViewCreated then
 * configures the WebView and loads the URL. AffiliateWebViewClient moves between the page, a
 * progress overlay and an error panel: onReceivedError sets hasConnectionError, and onPageFinished
 * consumes it to decide which panel stays visible. Web storage is wiped in onCreate, and cookies
 * are cleared when back finds no history, just before the activity finishes.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.deals.activity.AffiliateLinkDetailActivity

class AffiliateLinkWebFragment : Fragment(), AffiliateLinkDetailActivity.BackListener {

    /**
     * Host activity captured in onCreate; onBack needs it to clear cookies and to finish.
     */
    private var activity: AffiliateLinkDetailActivity? = null

    private var url = ""
    private var deepLink = ""
    /**
     * Set by onReceivedError, then read and reset by onPageFinished, which the WebView calls after
     * the failed load. The flag keeps the error panel in place through that finish callback
     * instead of the page replacing it.
     */
    var hasConnectionError: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Wipes all WebView web storage, such as localStorage, before this fragment loads
        // anything.
        WebStorage.getInstance().deleteAllData()
        arguments?.let {
            url = it.getString("WEBVIEW")
            deepLink = it.getString("DEEPLINK")
        }
        // The cast throws ClassCastException if any other activity hosts the fragment. Registering
        // the listener routes the activity's back presses to onBack.
        activity = context as AffiliateLinkDetailActivity
        activity?.listener = this
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_affiliate_link_detail, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = requireView().findViewById(R.id.webView) as WebView

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = AffiliateWebViewClient()
        if (!url.toLowerCase().contains("http")) {
            url = "http://" + url
        }
        webView.loadUrl(url)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBack() {
        val webView = requireView().findViewById(R.id.webView) as WebView
        // Back first walks the WebView history; only when none is left does it clear cookies and
        // close the activity.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            if (activity != null) {
                // removeAllCookie is the pre-Lollipop call, and removeAllCookies(null) is the API
                // 21 form that runs asynchronously with no callback.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(activity)
                    val cookieManager = CookieManager
                            .getInstance()
                    cookieManager.removeAllCookie()
                } else {
                    CookieSyncManager.createInstance(activity)
                    val cookieManager = CookieManager
                            .getInstance()
                    cookieManager.removeAllCookies(null)
                }
            }
            activity?.finish()
        }
    }

    companion object Companion {
        /** The page to open (WEBVIEW) and the partner app link (DEEPLINK), as onCreate reads them. */
        fun getInstance(url: String, deepLink: String) = AffiliateLinkWebFragment().apply {
            // These keys must match the ones onCreate reads.
            arguments = Bundle().apply {
                putString("WEBVIEW", url)
                putString("DEEPLINK", deepLink)
            }
        }
    }

    inner class AffiliateWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // The fragment's view is read through a safe call, so a page start after the view is
            // gone only skips the overlay.
            val progressBar = this@AffiliateLinkWebFragment.view?.findViewById(R.id.progressBarRelativeLayout) as RelativeLayout?
            progressBar?.visibility = View.VISIBLE
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Error branch: keeps the error panel and hides the WebView after a failed load. It
            // then clears the flag so the next successful load shows the page again.
            if (hasConnectionError) {
                hasConnectionError = false
                // requireView throws IllegalStateException once the view is destroyed; the catch
                // keeps a late callback from crashing the app.
                try {
                    val errorConnection = requireView().findViewById(R.id.ll_error_connection) as LinearLayout
                    errorConnection.visibility = View.VISIBLE

                    val wv = requireView().findViewById(R.id.webView) as WebView
                    wv.visibility = View.GONE

                    val progressBar = requireView().findViewById(R.id.progressBarRelativeLayout) as RelativeLayout?
                    progressBar?.visibility = View.GONE
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else {
                // Success branch: hides the error panel and reveals the WebView. Both branches
                // hide the progress overlay that onPageStarted showed.
                try {
                    val errorConnection = requireView().findViewById(R.id.ll_error_connection) as LinearLayout
                    errorConnection.visibility = View.GONE

                    val wv = requireView().findViewById(R.id.webView) as WebView
                    wv.visibility = View.VISIBLE

                    val progressBar = requireView().findViewById(R.id.progressBarRelativeLayout) as RelativeLayout?
                    progressBar?.visibility = View.GONE
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)

            // Maps the primary SslError code to a fixed English message; any code outside the six
            // listed gets the generic text.
            val message: String = when (error!!.getPrimaryError()) {
                SslError.SSL_DATE_INVALID -> "The certificate date is invalid."
                SslError.SSL_EXPIRED -> "The certificate has expired."
                SslError.SSL_IDMISMATCH -> "The certificate hostname mismatch."
                SslError.SSL_INVALID -> "The certificate is invalid."
                SslError.SSL_NOTYETVALID -> "The certificate is not yet valid"
                SslError.SSL_UNTRUSTED -> "The certificate is untrusted."
                else -> "SSL Certificate error."
            }
            val context = view!!.context

            // The dialog offers only Cancel, whose listener cancels the handler and closes the
            // host activity.
            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
            builder.setMessage(message)
                    .setNegativeButton("Cancel", SslCancelListener(handler))

            val dialog = builder.create()
            dialog.show()
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)

            // The two named net:: descriptions select the no-internet text, and any other failure
            // gets the not-found text.
            if ("net::ERR_INTERNET_DISCONNECTED" == description || "net::ERR_ADDRESS_UNREACHABLE" == description) {
                (requireView().findViewById(R.id.tv_page_error) as TextView).text = getString(R.string.text_error_webview_internet_not_found)
            } else {
                (requireView().findViewById(R.id.tv_page_error) as TextView).text = getString(R.string.text_error_webview_not_found)
            }

            val errorConnection = requireView().findViewById(R.id.ll_error_connection) as LinearLayout
            errorConnection.visibility = View.VISIBLE

            val wv = requireView().findViewById(R.id.webView) as WebView
            wv.visibility = View.GONE
            hasConnectionError = true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null) {
                // Any URL containing tel: goes to the dialer through ACTION_DIAL, which fills in
                // the number without placing the call, and the WebView does not load it.
                if (url.contains("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                } else if (url.length > 4 && url.substring(url.length - 4) == ".pdf") {
                    // PDFs are shown through the Google Docs viewer
                    view?.loadUrl("https://docs.google.com/viewer?url=" + url)
                    // The .pdf test is case-sensitive and needs more than four characters, so a
                    // path ending in .PDF, or the bare string .pdf, falls through to the plain
                    // load below.
                    return true
                }
            }
            // Every other URL loads in this same WebView and true is returned, so ordinary links
            // stay here instead of opening another app.
            view?.loadUrl(url)
            return true
        }

        inner class SslProceedListener(private val handler: SslErrorHandler?) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                handler?.proceed()
            }
        }

        inner class SslCancelListener(private val handler: SslErrorHandler?) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                handler?.cancel()
                // context here is the fragment's, so Cancel finishes whichever activity hosts it;
                // a detached fragment gives null and nothing finishes.
                val activity = context as? Activity
                activity?.finish()
            }
        }
    }
}
