/*
 * Shows a list of EventTypeDes rows and reports which one the user picks. Each row's name comes
 * from nameEn or nameTh, depending on the AppSettings language. Binding attaches a chain to the
 * row's parent view; when it fires, it runs b_2.e on the row's imv_bg_active_class image with
 * true, then calls the view callback and then the event callback. One row is also picked
 * automatically on its first bind: row 0 when no last event type was given, otherwise the row
 * whose id matches it, and initialPicked limits this to once per adapter. Listeners and
 * lastEventType must come from a secondary constructor before RecyclerView creates holders.
 */
package th.ac.pelnevex.mobile.module.calendar.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.d.a.c.b_2
import io.b.d.e_2
import io.b.d.f_2
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R.id.imv_bg_active_class
import th.ac.pelnevex.mobile.R.id.item_event_parent
import th.ac.pelnevex.mobile.R.id.tv_event_name
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.utils.AppSettings
import io.b.*
import io.b.d.*

class EventTypeAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Used only to inflate rows; it stays null unless a secondary constructor sets it.
    private var context: Context? = null

    // The caller's list reference is kept as is, and a null list yields zero rows.
    private var eventTypes: ArrayList<EventTypeDes>? = null

    // Receives the row's imv_bg_active_class view on every pick, always before eventClickListener
    // gets the item.
    private var currentClickListener : ((View) -> Unit)? = null

    private var eventClickListener : ((EventTypeDes) -> Unit)? = null

    // Set to true only by the four-argument constructor and passed to b_2.d at the end of every
    // bind.
    var animate : Boolean = false

    // Id of the type to pick automatically; when it is null, row 0 is picked instead.
    private var lastEventType: Int? = null

    // Never reset, so the automatic pick fires once per adapter instance and not again when rows
    // are re-bound after scrolling.
    private var initialPicked: Boolean = false

    // Read into each row's chain at bind time, not when the chain fires.
    var selected : Boolean = false

    /**
     * Whether a tap on a row picks its type: the click chains run only while [selected] is false,
     * so an editable list is one that is not [selected].
     */
    var editable: Boolean
        get() = !selected
        set(value) {
            selected = !value
        }

    // Keeps the callbacks and the lastEventType copied from the adapter when the holder was
    // created.
    class EventViewHolder(
            itemView: View,
            val currentClick : (View) -> Unit,
            val eventClick : (EventTypeDes) -> Unit,
            val lastEventType: Int?
    ) : RecyclerView.ViewHolder(itemView)

    // Four-argument form: with no preselected type, row 0 is picked on its first bind, and animate
    // is switched on.
    constructor(context: Context,
                eventTypes: ArrayList<EventTypeDes>,
                currentClickListener: (View) -> Unit,
                eventClickListener: (EventTypeDes) -> Unit
    ) : this() {
        this.context = context
        this.eventTypes = eventTypes
        this.currentClickListener = currentClickListener
        this.eventClickListener = eventClickListener
        this.animate = true
    }

    // Five-argument form leaves animate false; a non-null lastDataEventType picks the row with
    // that id, and null picks row 0 as the four-argument form does.
    constructor(context: Context,
                alertTypeList: ArrayList<EventTypeDes>,
                currentClick: (View) -> Unit,
                eventClick: (EventTypeDes) -> Unit,
                lastDataEventType: Int?
    ) : this() {
        this.context = context
        this.eventTypes = alertTypeList
        this.currentClickListener = currentClick
        this.eventClickListener = eventClick
        this.lastEventType = lastDataEventType
    }

    override fun getItemCount(): Int {
        if (eventTypes != null && eventTypes!!.isNotEmpty()) {
            return eventTypes!!.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, i: Int) {
        // The cast holds because onCreateViewHolder only ever returns EventViewHolder.
        val holder_ = holder as EventViewHolder
        if (eventTypes != null) {
            val item = eventTypes!![i]

            item?.let {
                // This value is captured once per bind, so changing selected later reaches a row
                // only after it is bound again; a row bound while selected was false keeps running
                // the callbacks even after selected becomes true.
                val localSelected = selected
                val itemView = holder_.itemView

                // With language "en" and a null nameEn, the row shows the text "null"; any other
                // language, null included, uses nameTh.
                val event_name = when (AppSettings.getInstance().language) {
                    "en" -> item!!.nameEn?:"null"
                    else -> item!!.nameTh?:"null"
                }

                // With no lastEventType, the first bind of position 0 invokes both callbacks with
                // the first item; later binds of row 0 do not.
                if (i == 0 && holder_.lastEventType == null && !initialPicked) {
                    initialPicked = true
                    b_2.e(itemView.findViewById(imv_bg_active_class)).a(i == 0)

                    holder_.currentClick.invoke(itemView.findViewById(imv_bg_active_class))
                    holder_.eventClick.invoke(item)
                }

                // With no lastEventType, every row gets its name and the same chain.
                if (holder_.lastEventType == null) {
                    itemView.findViewById<TextView>(tv_event_name).text = event_name
                    b_2.a(itemView.findViewById(item_event_parent))
                            .b(f_2<Any, Boolean> { localSelected })
                            .c(500, TimeUnit.MILLISECONDS)
                            .a(e_2<Any> {
                                if (!(it as Boolean)) {
                                    holder_.apply {
                                        b_2.e(itemView.findViewById<ImageView>(imv_bg_active_class))
                                                .a(true)
                                        currentClick.invoke(
                                                itemView.findViewById<ImageView>(
                                                        imv_bg_active_class
                                                )
                                        )
                                        eventClick.invoke(item)
                                    }
                                }
                            })
                } else {
                    itemView.findViewById<TextView>(tv_event_name).text = event_name

                    // The row whose id equals lastEventType invokes both callbacks the first time
                    // it is bound, as well as on click.
                    if (holder_.lastEventType == item.id) {
                        if (!initialPicked) {
                            initialPicked = true
                            holder_.apply {
                                b_2.e(itemView.findViewById<ImageView>(imv_bg_active_class)).a(true)
                                currentClick.invoke(itemView.findViewById(imv_bg_active_class))
                                eventClick.invoke(item)
                            }
                        }

                        // The matching row gets the same chain as every other row, so it can be
                        // re-picked on click.
                        b_2.a(itemView.findViewById(item_event_parent))
                                .b(f_2<Any, Boolean> { localSelected })
                                .c(500, TimeUnit.MILLISECONDS)
                                .a(e_2<Any> {
                                    if (!(it as Boolean)) {
                                        holder_.apply {
                                            b_2.e(itemView.findViewById<ImageView>(imv_bg_active_class))
                                                    .a(true)
                                            currentClick.invoke(
                                                    itemView.findViewById<ImageView>(
                                                            imv_bg_active_class
                                                    )
                                            )
                                            eventClick.invoke(item)
                                        }
                                    }
                                })
                    } else {
                        // Rows whose id differs from lastEventType get no automatic pick, only the
                        // chain.
                        b_2.a(itemView.findViewById(item_event_parent))
                                .b(f_2<Any, Boolean> { localSelected })
                                .c(500, TimeUnit.MILLISECONDS)
                                .a(e_2<Any> {
                                    if (!(it as Boolean)) {
                                        holder_.apply {
                                            b_2.e(itemView.findViewById<ImageView>(imv_bg_active_class))
                                                    .a(true)
                                            currentClick.invoke(
                                                    itemView.findViewById<ImageView>(
                                                            imv_bg_active_class
                                                    )
                                            )
                                            eventClick.invoke(item)
                                        }
                                    }
                                })
                    }
                }
            }
        }

        // Runs even when eventTypes is null, using the animate value the constructor chose.
        b_2.d(holder_.itemView).a(animate)
    }

    override fun onCreateViewHolder(group: ViewGroup?, i: Int): RecyclerView.ViewHolder{
        // attachToRoot is false so the row takes its layout params from the parent while
        // RecyclerView still adds the view itself.
        val eventView = LayoutInflater.from(context).inflate(R.layout.list_event_item_layout, group, false)
        // The !! requires the listeners to be set; with the no-argument constructor they stay
        // null, and creating a holder throws NullPointerException.
        return EventViewHolder(eventView,
                currentClickListener!!,
                eventClickListener!!,
                lastEventType)
    }
}
