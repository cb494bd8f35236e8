/*
 * Binds invitees to swipeable rows on ShowInviteeAllActivity. Each row gets a status frame icon
 * chosen by status code and an avatar loaded from a URL. Its swipe layout is registered with a
 * ViewBinderHelper under a key built from the row position. Tapping a row's delete button first
 * reports the position and invitee to onItemDeleteListener, then removes the invitee and notifies
 * the RecyclerView. The invitees list must be set before rows are bound, since binding reads it
 * with a non-null assertion.
 */
package th.ac.pelnevex.mobile.module.calendar.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.show_invitee_all_item.view.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatus
import th.ac.pelnevex.mobile.module.calendar.activity.ShowInviteeAllActivity
import th.ac.pelnevex.mobile.module.calendar.viewholder.InviteeViewHolder
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import io.b.*
import io.b.d.*
import com.bumptech.glide.f.*
import com.chauthai.swipereveallayout.a
import com.chauthai.swipereveallayout.b

class InviteeAdapter(private val activity: ShowInviteeAllActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While null there are no rows, since getItemCount returns 0.
     */
    var invitees: ArrayList<InviteeStatus>? = null
    /**
     * Chooses which of the two swipe-helper calls runs for every row on bind.
     */
    var openOnBind = false
    /**
     * Receives the position and the invitee before that invitee is removed from the list.
     */
    var onItemDeleteListener: ((Int, InviteeStatus) -> Unit)? = null

    /**
     * Keeps each swipe layout's state by key across view recycling.
     */
    private val swipeBinder = ViewBinderHelper()

    /**
     * Both consumers cast their argument to Throwable and print its stack trace.
     */
    object ThrowablePrinter : Consumer<Any> {
        override fun accept(t: Any) {
            (t as Throwable).printStackTrace()
        }
    }

    object InviteeDeleteErrorPrinter : Consumer<Any> {
        override fun accept(error: Any) {
            (error as Throwable).printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.show_invitee_all_item, parent, false
        )

        return InviteeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is InviteeViewHolder) {
            // The key is "mememe" plus the position, so keys follow positions, not invitees.
            swipeBinder.bind(holder.itemView.findViewById(R.id.swipe_layout), "mememe$position")

            val inviteeShow = invitees!![position]

            // Codes A, D, M and P pick the frame drawable, and holder.bind runs only in these
            // branches. A row with any other code gets neither a frame nor a bind call.
            when (inviteeShow.status) {
                "A" -> {
                    Glide.with(activity)
                        .load(R.drawable.ic_calendar_accepted)
                        .into(holder.itemView.imv_frame_of_avatar)
                    holder.bind(inviteeShow)
                }
                "D" -> {
                    Glide.with(activity)
                        .load(R.drawable.ic_calendar_declined)
                        .into(holder.itemView.imv_frame_of_avatar)
                    holder.bind(inviteeShow)
                }
                "M" -> {
                    Glide.with(activity)
                        .load(R.drawable.ic_calendar_maybe)
                        .into(holder.itemView.imv_frame_of_avatar)
                    holder.bind(inviteeShow)
                }
                "P" -> {
                    Glide.with(activity)
                        .load(R.drawable.ic_calendar_pending)
                        .into(holder.itemView.imv_frame_of_avatar)
                    holder.bind(inviteeShow)
                }
            }

            // Loads the avatar from profileImageUrl, with ic_avatar_invitee passed to both request
            // options.
            Glide.with(activity)
                .load(inviteeShow.profileImageUrl)
                .apply(
                    RequestOptions().a(R.drawable.ic_avatar_invitee)
                        .b(R.drawable.ic_avatar_invitee)
                )
                .into(holder.itemView.imv_avatar_invitee)

            if (openOnBind) {
                swipeBinder.b("mememe$position")
            } else {
                swipeBinder.a(*arrayOf("mememe$position"))
            }

            // A new click subscription is made on every bind, and its lambda keeps the position
            // from that bind.
            RxView.clicks(holder.itemView.imv_invitee_delete)
                .c(500, TimeUnit.MILLISECONDS)
                .doOnError(ThrowablePrinter)
                .a(Consumer<Any> {
                    swipeBinder.a("mememe$position")
                    // The listener runs before removal, so it still sees the invitee at that
                    // position.
                    Observable.just(onItemDeleteListener)
                        .a(Consumer<((Int, InviteeStatus) -> Unit)?> { listener ->
                            listener!!.invoke(position, invitees!![position])
                        }, InviteeDeleteErrorPrinter)
                    // After removal, rows from position onward are marked changed so they rebind
                    // with new positions and keys. Example: deleting position 1 of 4 leaves 3
                    // items, and the rows now at 1 and 2 rebind as mememe1 and mememe2.
                    invitees!!.removeAt(position)
                    notifyItemRemoved(position)
                    notifyItemRangeChanged(position, invitees!!.size)
                })
        }
    }

    override fun getItemCount(): Int {
        return invitees?.run { return size } ?: 0
    }
}
