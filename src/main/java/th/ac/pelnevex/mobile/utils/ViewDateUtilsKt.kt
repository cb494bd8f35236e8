/*
 * Turns millisecond timestamp strings into short date labels, using Buddhist-era years when the
 * device language is Thai. Also provides view extensions for a dp bottom margin and for debounced
 * clicks.
 */
package th.ac.pelnevex.mobile.utils

import android.content.Context
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import th.ac.pelnevex.mobile.R

fun formatShortDate(timestamp: String, context: Context) : String{
    val locale: Locale = if (Locale.getDefault().language == "th") {
        Locale.getDefault()
    } else Locale.US
    // The timestamp is epoch milliseconds as text; a non-numeric string throws
    // NumberFormatException.
    val (day, month, year) = SimpleDateFormat("dd MM yyyy", locale).format(Date(timestamp.toLong())).split(" ".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
    val months = context.resources.getStringArray(R.array.month_shortest)
    val monthInt = month.toInt() - 1
    // Adds 543 under Thai, so "05 03 2020" gives day 05, months[2] and 2563.
    val yearInt = if ("th".equals(Locale.getDefault().language, ignoreCase = true)) year.toInt() + 543 else year.toInt()
    return day + " " + months[monthInt] + " " + yearInt.toString()
}

fun View.setBottomMarginDp(marginInDp: Float?) {
    // Null margins and non-margin layout params leave the view unchanged; the dp value is
    // converted to pixels and truncated.
    if (this.layoutParams is ViewGroup.MarginLayoutParams) {
        val p = this.layoutParams as ViewGroup.MarginLayoutParams
        marginInDp?.let {
            p.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginInDp, this.context.resources.displayMetrics).toInt()
        }
    }
}

fun View.setDebouncedClickListener(function: () -> Unit) {
    var lastClickTime: Long = 0
    setOnClickListener {
        // Each listener keeps its own lastClickTime. Clicks within 500 ms of the end of the last
        // handled click are dropped, because the time is stored after function returns.
        if (SystemClock.elapsedRealtime() - lastClickTime > 500) {
            function()
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }
}

fun formatSlashDate(timestamp: String, context: Context) : String{
    val locale: Locale = if (Locale.getDefault().language == "th") {
        Locale.getDefault()
    } else Locale.US
    val (day, month, year) = SimpleDateFormat("dd MM yy", locale).format(Date(timestamp.toLong())).split(" ".toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
    val months = context.resources.getStringArray(R.array.month_number)
    val monthInt = month.toInt() - 1
    // With the two-digit yy year, 2020 gives 20. Thai adds 543 to get 563, and its last two
    // digits, 63, match 2563. A non-Thai year 5 is padded to 05.
    val yearInt = if ("th".equals(Locale.getDefault().language, ignoreCase = true)) year.toInt() + 543 else year.toInt()
    return day + "/" + months[monthInt]+ "/" + yearInt.toString().padStart(2, '0').let { it.substring(it.length - 2) }
}

/** [formatShortDate] called on the timestamp. */
@JvmName("formatShortDateOf")
fun String.formatShortDate(context: Context): String = formatShortDate(this, context)

/** [formatSlashDate] called on the timestamp. */
@JvmName("formatSlashDateOf")
fun String.formatSlashDate(context: Context): String = formatSlashDate(this, context)
