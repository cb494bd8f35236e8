package th.ac.pelnevex.mobile.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A new formatter is made on each call, so none is shared across threads.
 */
fun Date.formatDate(pattern: String, locale: Locale): String = SimpleDateFormat(pattern, locale).format(this)

/**
 * Throws ParseException when the text does not match the pattern.
 */
fun String.parseDate(pattern: String, locale: Locale): Date = SimpleDateFormat(pattern, locale).parse(this)
