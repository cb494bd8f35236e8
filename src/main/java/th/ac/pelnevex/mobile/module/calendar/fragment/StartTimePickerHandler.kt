/*
 * Opens a time picker seeded with the event's current start time, with the fragment as the
 * callback that receives the chosen time.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import android.support.v4.content.ContextCompat
import java.util.Calendar
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.utils.AppSettings
import io.reactivex.functions.Consumer
import com.wdullaer.materialdatetimepicker.date.a
import com.wdullaer.materialdatetimepicker.date.b
import com.wdullaer.materialdatetimepicker.time.a
import com.wdullaer.materialdatetimepicker.time.b

class StartTimePickerHandler(private val fragment: CreateOrUpdateEventFragment) : Consumer<Any> {

    override fun accept(value: Any) {
        val date = fragment.getStartDate()
        val now = Calendar.getInstance()
        // The start date is loaded into a Calendar so that its hour, minute and second can be
        // read.
        now.time = date
        // The stored language is reapplied to the activity before the dialog is built.
        AppSettings.getInstance().setLocale(fragment.activityMain.baseContext, fragment.activityMain, AppSettings.getInstance().getLanguage())
        // HOUR_OF_DAY gives 0 to 23, so 09:15:00 gives 9, 15 and 0. The negated 12-hour setting
        // selects 24-hour mode.
        val tpd = TimePickerDialog.newInstance(
            fragment, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
            now.get(Calendar.SECOND), !AppSettings.getInstance().isTwelveHourFormat()
        )
        tpd.b(ContextCompat.getColor(fragment.activityMain, R.color.tab_community_indicator))
        // The tag "dialogStartTime" keeps this dialog distinct from the end-time dialog.
        tpd.show(fragment.activityMain.fragmentManager, "dialogStartTime")
    }
}
