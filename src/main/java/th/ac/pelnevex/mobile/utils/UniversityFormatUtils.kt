package th.ac.pelnevex.mobile.utils

import android.content.Context
import android.content.res.Resources
import android.text.format.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import th.ac.pelnevex.mobile.httpmanager.response.PhoneNumber

/**
 * Result-code checks and the small number and date formatting the screens share. Dates from the
 * API come as "yyyy-MM-dd HH:mm:ss"; one that does not parse is shown as it came.
 */
class UniversityFormatUtils private constructor() {

    companion object {
        private const val API_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"

        /** The calendar's events give their dates with the zone, e.g. "2020-03-05T10:00:00+0700". */
        private const val EVENT_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ"

        private val singleton: UniversityFormatUtils by lazy { UniversityFormatUtils() }

        fun getInstance(): UniversityFormatUtils = singleton
    }

    /**
     * True for an error result code, which callers turn into a ResponseErrorException: any code
     * outside the 2xxxx success class (20000 is plain success; 42202 is a session that expired).
     */
    fun isUniversityId(resultCode: Int): Boolean = resultCode / 10000 != 2

    /** As [isUniversityId] for a code sent as text; a missing or non-numeric code is an error. */
    fun isUniversityId(resultCode: String?): Boolean = isUniversityId(resultCode?.trim()?.toIntOrNull() ?: 0)

    /** True when the 1-based [position] has reached [count], i.e. it is the last page or beyond. */
    fun isAtLeast(position: Int, count: Int): Boolean = position >= count

    /** True while now lies between [start] and [end]; false when either date does not parse. */
    fun isTodayAfter(start: String, end: String): Boolean {
        val from = parse(start) ?: return false
        val to = parse(end) ?: return false
        val now = Date()
        return !now.before(from) && !now.after(to)
    }

    /** "05 Mar 2020" for "2020-03-05 10:00:00". */
    fun formatDate(date: String): String = parse(date)?.let { format(it, "dd MMM yyyy") } ?: date

    /** "10:00" for "2020-03-05 10:00:00". */
    fun formatTimeOfDay(date: String): String = parse(date)?.let { format(it, "HH:mm") } ?: date

    /** The moment [date] names, for sorting; null when it does not parse. */
    fun formatDateTime(date: String): Date? = parse(date)

    /** "5 minutes ago" and the like, relative to now; [date] as it came when it does not parse. */
    fun formatTimeAgo(context: Context, date: String): String {
        val time = parse(date) ?: return date
        return DateUtils.getRelativeTimeSpanString(time.time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString()
    }

    /** The numbers' display texts joined as "a ,\nb"; empty for no numbers. */
    fun joinDisplayContacts(phones: List<PhoneNumber>?): String =
            phones.orEmpty().joinToString(" ,\n") { it.displayContact }

    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    private fun parse(date: String): Date? = parse(date, API_DATE_PATTERN) ?: parse(date, EVENT_DATE_PATTERN)

    private fun parse(date: String, pattern: String): Date? = try {
        SimpleDateFormat(pattern, Locale.US).parse(date)
    } catch (e: ParseException) {
        null
    }

    private fun format(date: Date, pattern: String): String {
        val locale = if (Locale.getDefault().language == "th") Locale("th") else Locale.US
        return SimpleDateFormat(pattern, locale).format(date)
    }
}
