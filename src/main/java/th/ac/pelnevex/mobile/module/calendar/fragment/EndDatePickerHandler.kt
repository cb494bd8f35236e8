/*
 * Opens a date picker seeded with the event's current end date. The fragment is passed as the
 * dialog's callback, so the chosen date is reported back to it.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import android.support.v4.content.ContextCompat
import java.util.Calendar
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.utils.AppSettings
import io.reactivex.functions.Consumer
import com.wdullaer.materialdatetimepicker.date.a
import com.wdullaer.materialdatetimepicker.date.b
import com.wdullaer.materialdatetimepicker.time.a
import com.wdullaer.materialdatetimepicker.time.b

class EndDatePickerHandler(private val fragment: CreateOrUpdateEventFragment) : Consumer<Any> {

    override fun accept(value: Any) {
        val date = fragment.getEndDate()
        val now = Calendar.getInstance()
        // The end date is copied into a Calendar so that its year, month and day fields can be
        // read separately.
        now.time = date
        // Reapplies the stored app language to the activity before the dialog is created.
        AppSettings.getInstance().setLocale(fragment.activityMain.baseContext, fragment.activityMain, AppSettings.getInstance().getLanguage())
        // Calendar.MONTH is zero-based and is passed on unchanged, so an end date on the 5th of
        // the third month gives month 2 and day 5.
        val dpd = DatePickerDialog.newInstance(
            fragment, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
        )
        dpd.b(ContextCompat.getColor(fragment.activityMain, R.color.tab_community_indicator))
        dpd.a(now)
        // The tag "dialogEndDate" identifies this dialog in the activity's fragment manager,
        // separately from the start-date dialog.
        dpd.show(fragment.activityMain.fragmentManager, "dialogEndDate")
    }
}
