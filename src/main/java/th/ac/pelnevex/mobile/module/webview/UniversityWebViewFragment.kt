/*
 * Shows one web page in a WebView inside a host activity and switches between the page and an
 * error panel. newInstance packs the URL and optional token into the arguments, onCreate reads
 * them back, and onViewCreated loads the page, installs a WebViewClient and wires the reload
 * button. onReceivedError sets a flag that the next onPageFinished reads to choose which view
 * stays visible. The host's progress dialog is shown before each load and dismissed when a page
 * finishes.
 */
package th.ac.pelnevex.mobile.module.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.net.http.SslError
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.net.URLEncoder
import java.util.HashMap
import java.util.concurrent.TimeUnit

import com.jakewharton.rxbinding2.view.RxView

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity

class UniversityWebViewFragment : Fragment() {
    private var host: BaseActivity? = null
    /**
     * Set by onReceivedError and reset by the next onPageFinished, so an error affects only the
     * load that failed.
     */
    private var hasError = false
    private var url = ""
    private var authorization = ""

    companion object {
        fun newInstance(url: String, token: String?): UniversityWebViewFragment {
            println("newInstanceURL :: $url")
            return UniversityWebViewFragment().apply {
                arguments = Bundle().apply {
                    putString("URL_Client",
                        if (url.contains("https") || url.contains("http"))
                            url
                        else
                            "http://$url")
                    putString("Authorization", token)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be one of the two web view activities; any other activity makes this cast
        // throw ClassCastException.
        host = when (activity) {
            is UniversityWebViewActivity -> activity as UniversityWebViewActivity
            else -> activity as UniversityWebViewMyDealActivity
        }
        // Missing arguments fall back to "". An empty authorization is what selects the
        // header-free loading path in onViewCreated and on reload.
        url = arguments?.getString("URL_Client") ?: ""
        authorization = arguments?.getString("Authorization") ?: ""
    }

    /** The fragment's view, which must have been created (what Fragment.requireView gives in later versions). */
    private fun requireView(): View = view ?: throw IllegalStateException("$this has no view")

    /**
     * Inflates the layout that holds the WebView, the error panel, the error text and the reload
     * button, which onViewCreated looks up by id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.university_webview_layout_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        host?.showProgressDialog()

        println("Authorization :: ${if (authorization == "") "none" else "set"}")
        println("fansterURL :: $url")

        // JavaScript is enabled before the first loadUrl, so the first page already runs with it.
        requireView().findViewById<WebView>(R.id.university_fanster_view).settings.javaScriptEnabled = true
        if (authorization == "") {
            if (url.contains(".pdf") || url.contains(".doc") || url.contains(".ppt") || url.contains(".xls")) {
                val webUrl = "https://docs.google.com/gview?embedded=true&url=${URLEncoder.encode(url, "UTF-8")}"
                requireView().findViewById<WebView>(R.id.university_fanster_view).loadUrl(webUrl)
            } else {
                requireView().findViewById<WebView>(R.id.university_fanster_view).loadUrl(url)
            }
        } else {
            // With a token, the document-viewer route is skipped and the URL is loaded directly,
            // with the token sent as the Authorization header.
            val extraHeaders = HashMap<String, String>()
            extraHeaders["Authorization"] = authorization
            requireView().findViewById<WebView>(R.id.university_fanster_view).loadUrl(url, extraHeaders)
        }


        requireView().findViewById<WebView>(R.id.university_fanster_view).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                println("webview onPageFinished :$hasError")
                // onPageFinished also fires after a failed load, so the flag decides here whether
                // the error panel stays. Clearing the flag first lets a later successful reload
                // show the page again.
                if (hasError) {
                    hasError = false
                    // requireView throws IllegalStateException if the view is gone when the
                    // callback arrives. The exception is only printed, and any visibility changes
                    // or dialog dismissal after the throwing line are skipped.
                    try {
                        requireView().findViewById<LinearLayout>(R.id.ll_error_connection).visibility =
                            View.VISIBLE
                        requireView().findViewById<WebView>(R.id.university_fanster_view).visibility =
                            View.GONE
                        host?.dismissProgressDialog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        requireView().findViewById<LinearLayout>(R.id.ll_error_connection).visibility =
                            View.GONE
                        requireView().findViewById<WebView>(R.id.university_fanster_view).visibility =
                            View.VISIBLE
                        host?.dismissProgressDialog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                println("webview onReceivedError description :: $description")
                // The error description string picks the message: a disconnected or unreachable
                // network gives the no-internet text, and any other failure gives the generic
                // not-found text.
                when {
                    description == "net::ERR_INTERNET_DISCONNECTED" || description == "net::ERR_ADDRESS_UNREACHABLE" ->
                        requireView().findViewById<TextView>(R.id.tv_page_error).text =
                            getString(R.string.text_error_webview_internet_not_found)
                    else ->
                        requireView().findViewById<TextView>(R.id.tv_page_error).text =
                            getString(R.string.text_error_webview_not_found)
                }
                requireView().findViewById<LinearLayout>(R.id.ll_error_connection).visibility = View.VISIBLE
                requireView().findViewById<WebView>(R.id.university_fanster_view).visibility = View.GONE
                // The flag is set after the panel is shown, so the onPageFinished that follows
                // keeps the panel and dismisses the progress dialog.
                hasError = true
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Maps the primary SSL error code to the dialog's message; any code not listed
                // falls to the generic message.
                val message: String = when (error!!.primaryError) {
                    SslError.SSL_DATE_INVALID -> "The certificate date is invalid."
                    SslError.SSL_EXPIRED -> "The certificate has expired."
                    SslError.SSL_IDMISMATCH -> "The certificate hostname mismatch."
                    SslError.SSL_INVALID -> "The certificate is invalid."
                    SslError.SSL_NOTYETVALID -> "The certificate is not yet valid"
                    SslError.SSL_UNTRUSTED -> "The certificate is untrusted."
                    else    -> "SSL Certificate error."
                }

                // The load waits on the handler until the user chooses. Proceed continues the
                // load. Cancel stops it and finishes the hosting activity when the context is an
                // Activity.
                val builder = AlertDialog.Builder(view!!.context, R.style.AlertDialogTheme)
                builder.setMessage(message)
                    .setPositiveButton("Proceed") { _, _ -> handler?.proceed() }
                    .setNegativeButton("Cancel") { _, _ ->
                        handler?.cancel()
                        (context as? Activity)?.finish()
                    }
                builder.create().show()
            }
        }

        // throttleFirst passes the first tap and drops further taps for 500 ms, so rapid tapping
        // triggers one reload.
        RxView.clicks(requireView().findViewById<ImageView>(R.id.imv_reload_page))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Repeats the initial load choice with the same url and authorization, so a reload
                // requests the resource the same way. onPageFinished then restores the WebView if
                // no new error occurs.
                host?.showProgressDialog()
                if (authorization == "") {
                    if (url.contains(".pdf") || url.contains(".doc") || url.contains(".ppt") || url.contains(".xls")) {
                        val webUrl = "https://docs.google.com/gview?embedded=true&url=${URLEncoder.encode(url, "UTF-8")}"
                        requireView().findViewById<WebView>(R.id.university_fanster_view).loadUrl(webUrl)
                    } else {
                        requireView().findViewById<WebView>(R.id.university_fanster_view).loadUrl(url)
                    }
                } else {
                    val extraHeaders = HashMap<String, String>()
                    extraHeaders["Authorization"] = authorization
                    requireView().findViewById<WebView>(R.id.university_fanster_view).loadUrl(url, extraHeaders)
                }
            }
    }

}
