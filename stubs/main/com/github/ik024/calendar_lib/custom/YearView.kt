// Stand-in for YearView of the ik024 CalendarLib (com.github.ik024.calendar_lib, no registry serves
// it): a year title and the twelve months of that year in a grid; a tap on a month tells the date
// listener (YearView.a_2, as the app names it) that month, the year and day 1. Only the members the
// app calls; the app's names for them are kept.
package com.github.ik024.calendar_lib.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.github.ik024.calendar_lib.b.b_2
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

class YearView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    /** Told of a tap on a month: the month (0-based), the year and the day (always 1). */
    interface a_2 {
        fun a(month: Int, year: Int, day: Int)
    }

    private val yearTitle = TextView(context)
    private val months = GridLayout(context)
    private var languageCode = "en"
    private var year = Calendar.getInstance().get(Calendar.YEAR)
    private var yearListener: b_2? = null
    private var dateListener: a_2? = null
    private var events: ArrayList<Any> = arrayListOf()

    init {
        orientation = VERTICAL
        yearTitle.gravity = Gravity.CENTER
        months.columnCount = 3
        addView(yearTitle)
        addView(months)
        showYear()
    }

    fun setLanguageCode(code: String) {
        languageCode = code
        showYear()
    }

    /** The listener told when the year shown changes. */
    fun a(listener: b_2) {
        yearListener = listener
    }

    fun setDateNew(listener: a_2) {
        dateListener = listener
    }

    fun setDisplayYearTextColor(color: Int) {
        yearTitle.setTextColor(color)
    }

    /** Shows the year of [calendar], with month names in [language] ("th" shows Buddhist Era years). */
    fun a(calendar: Calendar, language: String) {
        languageCode = language
        year = calendar.get(Calendar.YEAR)
        showYear()
        yearListener?.a()
    }

    fun setEventList(list: ArrayList<Any>) {
        events = list
    }

    private fun showYear() {
        val thai = languageCode == "th"
        yearTitle.text = (if (thai) year + 543 else year).toString()
        months.removeAllViews()
        val names = DateFormatSymbols.getInstance(Locale(languageCode)).shortMonths
        for (month in 0..11) {
            months.addView(TextView(context).apply {
                text = names[month]
                gravity = Gravity.CENTER
                setTextColor(Color.BLACK)
                setPadding(24, 24, 24, 24)
                setOnClickListener { dateListener?.a(month, year, 1) }
            })
        }
    }
}
