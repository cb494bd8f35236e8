/*
 * Rewrites HTML fragments through literal string substitutions, turning span, strong, h1 and rgb()
 * color markup into font, b and big tags. The class is a RecyclerView holder, but all its work
 * sits in independent companion functions that keep no state, so callers choose which to run and
 * in what order.
 */
package th.ac.pelnevex.mobile.module.deals.landing

import android.support.v7.widget.RecyclerView
import android.view.View
import java.util.regex.Pattern
import kotlin.text.Regex

class HtmlColorConverter(itemView: View) : RecyclerView.ViewHolder(itemView){
    companion object {
        fun convertSpanStyle(html:String):String {
            return html.replace("span style=\"color:", "font color=000")
        }

        fun convertRgbStyle(html:String):String{
            return html.replace("style=\"color: rgb(", "font color=")
        }

        fun convertHeadings(html:String):String {
            return html.replace("<h1>", "<p><b><big>")
                    .replace("</h1>", "</big></b></p>")
        }

        /**
         * For example, <span style="color: rgb(1, 2, 3);">x</span> becomes <font color=1, 2,
         * 3>x</font>.
         */
        fun convertRgbSpans(html: String):String {
            return html.replace("<span style=\"color: rgb(", "<font color=")
                    .replace(");\">", ">")
                    .replace("</span>", "</font>")
        }

        fun convertStrongTags(html: String):String {
            return html.replace("<strong>", "<b>")
                    .replace("<strong style=\"color: rgb(", "<b><font color=")
                    .replace(");\">", ">")
                    .replace("</strong>", "</b>")

        }

        fun replaceRgbWithBlack(html: String):String{
            var string = html
            val regex = "(rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\))"
            val regexPattrn = Pattern.compile(regex)
            val matcher = regexPattrn.matcher(string)

            while (matcher.find()) {
                val foundRGBColor: String = matcher.group(1)
                System.out.println(foundRGBColor)
                val red = matcher.group(2)
                val green = matcher.group(3)
                val blue = matcher.group(4)
                System.out.println(red)
                System.out.println(green)
                System.out.println(blue)

                // For example, 255, 0 and 16 pad to "ff", "00" and "10"; 300 gives "12c", and
                // digit runs beyond Int range make parseInt throw.
                val hexR = Integer.toHexString(Integer.parseInt(red))
                val hexG = Integer.toHexString(Integer.parseInt(green))
                val hexB = Integer.toHexString(Integer.parseInt(blue))


                val normalizedR = String.format("%2s", hexR).replace(" ", "0")
                val normalizedG = String.format("%2s", hexG).replace(" ", "0")
                val normalizedB = String.format("%2s", hexB).replace(" ", "0")

                System.out.println(" converted ${red} to hex: ${normalizedR}")
                System.out.println(" converted ${green} to hex: ${normalizedG}")
                System.out.println(" converted ${blue} to hex:${normalizedB}")

                System.out.println("  replacing $foundRGBColor with rgb(#000000)")

                // The match is replaced literally, so its parentheses must be quoted
                string = string.replace(Regex(Pattern.quote(foundRGBColor)), "rgb(#000000)")

            }

            return string
        }

    }
}
