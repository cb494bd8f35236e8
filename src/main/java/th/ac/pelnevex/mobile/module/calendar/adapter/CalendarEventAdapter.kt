/*
 * Fills calendar list rows from CompactCalendarView events whose data holds a CalendatData.
 * Binding picks English or Thai formatting from AppSettings and builds a start-to-end date text.
 * It then fills in the place, title, invitee count and event type name, and wires a throttled tap
 * to the holder's detail consumer. Holders are created with the hosting activity and the current
 * events list, while taps are handled through the fragment given as dataSource.
 */
package th.ac.pelnevex.mobile.module.calendar.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.github.sundeepk.compactcalendarview.domain.Event
import com.jakewharton.rxbinding2.view.RxView
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.calendar_item.view.*
import org.joda.time.DateTime
import org.joda.time.chrono.BuddhistChronology
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.CalendatData
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.module.calendar.activity.KuCalendarActivity
import th.ac.pelnevex.mobile.module.calendar.fragment.CalendarFragment
import th.ac.pelnevex.mobile.module.calendar.viewholder.EventListViewHolder
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.formatDate

/**
 * items is nullable and can be replaced, and each row reads it directly by position.
 */
class CalendarEventAdapter(private val activity: KuCalendarActivity, var items: List<Event>?
                           , private val dataSource: CalendarFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the event type descriptions given to each holder when it is created, so set them
     * before rows are created.
     */
    var events: ArrayList<EventTypeDes>? = null

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EventListViewHolder) {

            // This throws if items became null after the count was read, or if an event's data is
            // not a CalendatData.
            val event = items!![position].data as CalendatData

            dataSource.apply {
                val itemView=holder.itemView
                if(AppSettings.getInstance().isEnglish()) {
                    // The layout depends on day and month only. If they differ, both full
                    // timestamps are printed. If they are equal, the end shows only its time.
                    if (event.startDate.formatDate("dd MMM", Locale("en")) != event.endDate.formatDate("dd MMM", Locale("en"))) {
                        itemView.tv_data_date_time.text = StringBuilder().append(event.startDate.formatDate("dd MMM yy, HH:mm", Locale("en")))
                                .append(" - ")
                                .append(event.endDate.formatDate("dd MMM yy, HH:mm", Locale("en"))).toString()
                    } else {
                        itemView.tv_data_date_time.text = StringBuilder().append(event.startDate.formatDate("dd MMM yy, HH:mm", Locale("en")))
                                .append(" - ")
                                .append(event.endDate.formatDate("HH:mm", Locale("en"))).toString()
                    }
                }else{
                    // Thai display uses the last two digits of the Buddhist Era year
                    val cal_start = Calendar.getInstance()
                    // Both Calendars use the default time zone, and only the year of the DateTime
                    // built from them is read below.
                    val cal_end = Calendar.getInstance()
                    cal_start.time = event.startDate
                    cal_end.time = event.endDate
                    // The Buddhist chronology adds 543 to the Gregorian year, so a start in 2024
                    // becomes 2567.
                    val dt_start = DateTime(cal_start.get(Calendar.YEAR), cal_start.get(Calendar.MONTH)+1, cal_start.get(Calendar.DAY_OF_MONTH), cal_start.get(Calendar.HOUR), cal_start.get(Calendar.MINUTE)).withChronology(BuddhistChronology.getInstance())
                    val dt_end = DateTime(cal_end.get(Calendar.YEAR), cal_end.get(Calendar.MONTH)+1, cal_end.get(Calendar.DAY_OF_MONTH), cal_end.get(Calendar.HOUR), cal_end.get(Calendar.MINUTE)).withChronology(BuddhistChronology.getInstance())

                    var year_start=""
                    var year_end=""

                    // 2567 gives "67". A year that is not four digits leaves the string empty, and
                    // the pattern then has no year.
                    if(dt_start.year.toString().length == 4){
                        year_start=dt_start.year.toString().substring(2)
                    }
                    if(dt_end.year.toString().length == 4){
                        year_end=dt_end.year.toString().substring(2)
                    }

                    // This uses the same day-and-month rule as the English branch, still compared
                    // with English formatting.
                    if (event.startDate.formatDate("dd MMM", Locale("en")) != event.endDate.formatDate("dd MMM", Locale("en"))) {
                        // The two Buddhist-year digits are written straight into the pattern text,
                        // while month names come from the Thai locale.
                        itemView.tv_data_date_time.text = event.startDate.formatDate("dd MMM $year_start, HH:mm", Locale("th")) +
                                " - " + event.endDate.formatDate("dd MMM $year_end, HH:mm", Locale("th"))
                    } else {
                        itemView.tv_data_date_time.text = StringBuilder().append(event.startDate.formatDate("dd MMM $year_start, HH:mm", Locale("th")))
                                .append(" - ")
                                .append(event.endDate.formatDate("HH:mm", Locale("th"))).toString()
                    }
                }

                itemView.tv_data_event_place.text = event.locationName
                itemView.tv_event_title.text = event.data
                // The count is shown as plain digits through a string template.
                itemView.tv_qty_invitee_event.text = "${event.inviteesCount}"
                // This branch checks language rather than isEnglish, and a missing name shows
                // the text null.
                itemView.tv_eventer_type.text = if (AppSettings.getInstance().language == "en") {
                    event.dataEventType.nameEn ?: "null"
                } else event.dataEventType.nameTh ?: "null"

                // throttleFirst passes the first tap and drops any others within 500 ms. The
                // consumer receives the holder, event, position and fragment.
                RxView.clicks(holder.itemView).throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(EventListViewHolder.EventDetailConsumer(holder, event, position, dataSource))

            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.calendar_item, parent, false)
        // Holders keep the events reference held when they were created, so assigning a new list
        // to events later leaves existing holders with the old one.
        return EventListViewHolder(view, this@CalendarEventAdapter.activity, events)
    }
}
