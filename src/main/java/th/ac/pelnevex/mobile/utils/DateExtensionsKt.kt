/*
 * Formats and parses dates with a new SimpleDateFormat, built from the given pattern and locale,
 * on every call, so calls never share a formatter instance.
 */
package th.ac.pelnevex.mobile.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.formatDate(pattern: String, locale: Locale): String = SimpleDateFormat(pattern, locale).format(this)

/**
 * Throws ParseException when the text does not match the pattern.
 */
fun String.parseDate(pattern: String, locale: Locale): Date = SimpleDateFormat(pattern, locale).parse(this)

/** [Date.formatDate] called with the date first. */
@JvmName("formatDateOf")
fun formatDate(date: Date, pattern: String, locale: Locale): String = date.formatDate(pattern, locale)

/** [String.parseDate] called with the text first. */
@JvmName("parseDateOf")
fun parseDate(text: String, pattern: String, locale: Locale): Date = text.parseDate(pattern, locale)
