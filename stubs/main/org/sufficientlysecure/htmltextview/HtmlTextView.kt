// Stand-in for html-textview's HtmlTextView (org.sufficientlysecure:html-textview is not served
// here): a TextView that shows an HTML string through the platform's Html parser.
package org.sufficientlysecure.htmltextview

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.widget.TextView

class HtmlTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    fun setHtml(html: String) {
        text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    }
}
