/*
 * Opens a time picker seeded with the event's current end time, with the fragment as the callback
 * that receives the chosen time.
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

class EndTimePickerHandler(private val fragment: CreateOrUpdateEventFragment) : Consumer<Any> {

    override fun accept(value: Any) {
        val date = fragment.getEndDate()
        val now = Calendar.getInstance()
        // The end date is loaded into a Calendar so that its hour, minute and second can be read.
        now.time = date
        // The stored language is applied to the activity before the dialog is built.
        AppSettings.getInstance().setLocale(fragment.activityMain.baseContext, fragment.activityMain, AppSettings.getInstance().getLanguage())
        // HOUR_OF_DAY runs from 0 to 23, so an end time of 14:30:00 gives 14, 30 and 0. The last
        // argument turns 24-hour mode on whenever the 12-hour setting is off.
        val tpd = TimePickerDialog.newInstance(
            fragment, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
            now.get(Calendar.SECOND), !AppSettings.getInstance().isTwelveHourFormat()
        )
        tpd.b(ContextCompat.getColor(fragment.activityMain, R.color.tab_community_indicator))
        tpd.a(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))
        // The tag "dialogEndTime" keeps this dialog distinct from the start-time dialog in the
        // fragment manager.
        tpd.show(fragment.activityMain.fragmentManager, "dialogEndTime")
    }
}
