// Stand-in for the obfuscated method names of materialdatetimepicker's TimePickerDialog that the
// app's code calls; a file that calls them imports com.wdullaer.materialdatetimepicker.time.a/b.
package com.wdullaer.materialdatetimepicker.time

/** setMinTime(hour, minute): no earlier time can be picked */
fun TimePickerDialog.a(hourOfDay: Int, minute: Int) = setMinTime(hourOfDay, minute, 0)

/** setAccentColor */
fun TimePickerDialog.b(color: Int) = setAccentColor(color)
