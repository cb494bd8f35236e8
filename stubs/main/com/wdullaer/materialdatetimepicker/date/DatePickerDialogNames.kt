// Stand-in for the obfuscated method names of materialdatetimepicker's DatePickerDialog that the
// app's code calls; a file that calls them imports com.wdullaer.materialdatetimepicker.date.a/b.
package com.wdullaer.materialdatetimepicker.date

import java.util.Calendar

/** setMinDate: no earlier day can be picked */
fun DatePickerDialog.a(minDate: Calendar) = setMinDate(minDate)

/** setAccentColor */
fun DatePickerDialog.b(color: Int) = setAccentColor(color)
