/*
 * Opens a date picker seeded with the event's current start date. The fragment is the dialog's
 * callback, so the chosen date is reported back to it.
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

class StartDatePickerHandler(private val fragment: CreateOrUpdateEventFragment) : Consumer<Any> {

    override fun accept(value: Any) {
        val date = fragment.getStartDate()
        val now = Calendar.getInstance()
        // The start date is copied into a Calendar so that its year, month and day fields can be
        // read.
        now.time = date
        // Reapplies the stored app language to the activity before the picker is created.
        AppSettings.getInstance().setLocale(fragment.activityMain.baseContext, fragment.activityMain, AppSettings.getInstance().getLanguage())
        // MONTH is zero-based and is passed on unchanged, so a start date on the 1st of the
        // twelfth month gives month 11 and day 1.
        val dpd = DatePickerDialog.newInstance(
            fragment, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
        dpd.b(ContextCompat.getColor(fragment.activityMain, R.color.tab_community_indicator))
        // The tag "dialogStartDate" identifies this dialog in the activity's fragment manager,
        // separately from the end-date dialog.
        dpd.show(fragment.activityMain.fragmentManager, "dialogStartDate")
    }
}
