/*
 * Shared screen helpers for number and label formatting, a network check, alert dialogs and
 * fragment swaps. Language-dependent text reads AppSettings and uses English only when the
 * language is "en"; any other value gives Thai. Both dialog helpers report the pressed button to
 * an optional callback as the string "Positive" or "Negative".
 */
package th.ac.pelnevex.mobile.common

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.net.ConnectivityManager
import android.support.v4.content.ContextCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.util.TypedValue
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.utils.AppSettings

object CommonUtils {

    /**
     * Callback for dialogs whose button result is ignored, as in the no-internet dialog.
     */
    private val NoOpCallback: (Any?) -> Unit = { /* do nothing */ }

    /**
     * Converts 8 dp to pixels for the screen density; at density 2.0 this gives 16.
     */
    fun getPaddingPx(res: Resources): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, res.displayMetrics).toInt()
    }

    fun getPointsLabel(points: Int): String {
        return if (points <= 1) {
            if ("en" == AppSettings.getInstance().language) "point" else "พอยท์"
        } else {
            if ("en" == AppSettings.getInstance().language) "points" else "พอยท์"
        }
    }

    /**
     * Two decimals with grouping, so 1234.5 gives "1,234.50" in an English locale; a null argument
     * prints as "null".
     */
    fun formatDecimal(num: Double?): String {
        return String.format("%,.2f", num)
    }

    fun formatInteger(num: Int?): String {
        return String.format("%,d", num)
    }

    /**
     * Clamps to the range -99999 to 999999 before grouping, so 1234567 prints as "999,999"; null
     * input returns null.
     */
    fun formatCompactNumber(num: Int?): String? {
        return num?.let {
            formatInteger(it.coerceAtLeast(-99999).coerceAtMost(999999))
        }
    }

    /**
     * Checks only that an active network exists, not that it actually reaches the internet.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null
    }

    fun showNoInternetDialog(context: Context) {
        showOneButtonDialog(context, "", if ("en" == AppSettings.getInstance().language) "Internet not connect, please try again" else "ไม่สามารถเชื่อมต่ออินเตอร์เน็ต กรุณาลองใหม่อีกครั้ง", context.getString(R.string.ok_btn_text), NoOpCallback)
    }

    fun showTwoButtonDialog(context: Context, title: String, message: String, positiveText: String, negativeText: String, callback: ((String) -> Unit)?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(positiveText) { _, _ ->
            callback?.invoke("Positive")
        }
        builder.setNegativeButton(negativeText) { _, _ ->
            callback?.invoke("Negative")
        }
        val dialog = builder.create()
        dialog.show()

        // Button colors are set after show(), because getButton returns the buttons only once the
        // dialog has been shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.text_color_logout))
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.text_color_logout))
    }

    fun showOneButtonDialog(context: Context, title: String, message: String, positiveText: String, callback: ((String) -> Unit)?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        // Not cancelable, so back or an outside tap cannot close it; only the button dismisses it.
        builder.setCancelable(false)
        builder.setPositiveButton(positiveText) { _, _ ->
            callback?.invoke("Positive")
        }
        val dialog = builder.create()
        dialog.show()

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.text_color_logout))
    }

    /**
     * commit() schedules the replacement rather than running it immediately.
     */
    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, resId: Int, name: String) {
        fragmentManager.beginTransaction().replace(resId, fragment, name).commit()
    }

    /**
     * Only an exact uppercase "Y" counts as yes; "y", "Yes" and an empty string give false. The
     * extension below would share this JVM signature, which is why it is renamed isYesFlag.
     */
    fun isYes(value: String): Boolean {
        return "Y" == value
    }

    /** [isYes] called on the flag, as the deals presenters write it. */
    @JvmName("isYesFlag")
    fun String.isYes(): Boolean = isYes(this)
}
