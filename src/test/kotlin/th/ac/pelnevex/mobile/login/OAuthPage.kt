package th.ac.pelnevex.mobile.login

import android.net.Uri
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.start.AppRunner
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The OAuth screen's sign-in page, as the log-in tests play it. */
object OAuthPage {

    fun webView(runner: AppRunner): WebView = runner.current.findViewById(R.id.university_oauth_view)

    /**
     * Plays the WebView's part (Robolectric's WebView loads no pages): posts the sign-in form of the
     * page it was given and returns where the sign-in server redirects.
     */
    fun signIn(runner: AppRunner, username: String, password: String): String {
        val page = Uri.parse(shadowOf(webView(runner)).lastLoadedUrl)
        assertTrue(URL(page.toString()).readText().contains("<form method=\"post\""))
        val fields = page.queryParameterNames.associateWith { page.getQueryParameter(it)!! } +
                mapOf("username" to username, "password" to password, "action" to "signin")
        val post = URL(page.toString().substringBefore('?')).openConnection() as HttpURLConnection
        post.instanceFollowRedirects = false
        post.requestMethod = "POST"
        post.doOutput = true
        post.outputStream.use { out ->
            out.write(fields.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
        }
        assertEquals(302, post.responseCode)
        return post.getHeaderField("Location")
    }
}
