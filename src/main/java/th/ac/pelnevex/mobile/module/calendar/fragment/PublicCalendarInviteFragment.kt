/*
 * Shows one calendar event's details: name, type, location, start and end date and time, and alert
 * type. The event arrives as a Parcelable under myKeyEvent and is written back when state is
 * saved, so it survives recreation. The text views are filled once, in onViewCreated, from that
 * stored event.
 */
package th.ac.pelnevex.mobile.module.calendar.fragment

import app.base.mvp.core.contract.BasePresenter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventData
import th.ac.pelnevex.mobile.module.calendar.contract.PlaceholderContract
import th.ac.pelnevex.mobile.module.calendar.presenter.CalendarAlertPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import io.b.d.*

class PublicCalendarInviteFragment : BaseFragment(), PlaceholderContract.View {
    // Null when neither saved state nor arguments carry the event; every field then gets null, and
    // dates and times are formatted from an empty string instead.
    private var event: GetMyEventData? = null
    private var presenter: PlaceholderContract.Presenter =CalendarAlertPresenter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over arguments; both are read with the key that
        // onSaveInstanceState writes.
        event =
                (savedInstanceState ?: arguments)?.getParcelable(
                        "myKeyEvent")
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the event across configuration changes and process recreation, since onCreate
        // reads saved state first.
        outState.putParcelable("myKeyEvent", event)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.public_calendar_invite_fragment_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title_public_calendar).apply {
            com.d.a.d.c_2.b(this).a(event?.eventName)
        }
        view.findViewById<TextView>(R.id.tv_eventtype_event).apply {
            // Type and alert names follow the app language: English names when isEnglish is true,
            // Thai names otherwise.
            com.d.a.d.c_2.b(this).a(if (AppSettings.getInstance().isEnglish()) event?.eventType?.nameEn else event?.eventType?.nameTh)
        }
        view.findViewById<TextView>(R.id.tv_location_public).apply {
            com.d.a.d.c_2.b(this).a(event?.locationName)
        }
        view.findViewById<TextView>(R.id.tv_date_public_event_start).apply {
            // Start and end timestamps are each used twice, once through formatDate and once
            // through formatTimeOfDay, to fill separate date and time fields.
            com.d.a.d.c_2.b(this).a(UniversityFormatUtils.getInstance().formatDate(event?.startDate ?: ""))
        }
        view.findViewById<TextView>(R.id.tv_time_public_event_start).apply {
            com.d.a.d.c_2.b(this).a(UniversityFormatUtils.getInstance().formatTimeOfDay(event?.startDate ?: ""))
        }
        view.findViewById<TextView>(R.id.tv_date_public_event_end).apply {
            com.d.a.d.c_2.b(this).a(UniversityFormatUtils.getInstance().formatDate(event?.endDate ?: ""))
        }
        view.findViewById<TextView>(R.id.tv_time_public_event_end).apply {
            com.d.a.d.c_2.b(this).a(UniversityFormatUtils.getInstance().formatTimeOfDay(event?.endDate ?: ""))
        }
        view.findViewById<TextView>(R.id.tv_alert_name_event).apply {
            com.d.a.d.c_2.b(this).a(if (AppSettings.getInstance().isEnglish()) event?.alertType?.nameEn else event?.alertType?.nameTh)
        }
    }
    override fun createPresenter(): BasePresenter<*>? {
        return presenter
    }

    companion object
}
