/*
 * Binds a list of notifications into RecyclerView rows, each showing a relative creation time, the
 * event title, an event type name in English or Thai according to AppSettings, and a delete icon.
 * onCreateViewHolder inflates every row as a NotificationViewHolder, and onBindViewHolder fills it
 * by looking up the child views on each bind. A delete tap is throttled and then passed, with the
 * notification at that position, to the onDeleteClick callback from the constructor.
 */
package th.ac.pelnevex.mobile.module.main.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.concurrent.TimeUnit

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.Notification
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.main.viewholder.NotificationViewHolder
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class NotificationAdapter(
        private val recyclerView: RecyclerView,
        private val activity: UniversityMainActivity,
        val notifications: List<Notification>,
        private val onDeleteClick: (notification: Notification) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Checked on each bind. False would make the delete area INVISIBLE, which hides it but keeps
     * its space in the row.
     */
    private var deleteButtonVisible = true

    private var swipeThresholdStart = 0.5f
    private var swipeThresholdEnd = 0.5f
    private var lastSwipedPosition = -1

    override fun getItemCount(): Int {
        return notifications.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder returns this holder type for every viewType, so each row passes this
        // check.
        if (holder is NotificationViewHolder) {
            val notification = notifications[position]
            val itemView = holder.itemView
            val tv_date_ago = RxTextView.text(itemView.findViewById<TextView>(R.id.tv_noti_date_ago))
            // A null eventCreatedDate reaches formatTimeAgo as an empty string, and the formatter
            // uses the row's context.
            val dateAgo = UniversityFormatUtils.getInstance()!!.formatTimeAgo(itemView.context,notification.eventCreatedDate ?: "")
            tv_date_ago.accept(dateAgo)
            val tv_description = RxTextView.text(itemView.findViewById<TextView>(R.id.tv_noti_description))
            tv_description.accept(notification.eventTitle)
            val tv_type = RxTextView.text(itemView.findViewById<TextView>(R.id.btn_noti_type))
            val nameType = if (AppSettings.getInstance().isEnglish) notification.eventType.nameEn else notification.eventType.nameTh
            tv_type.accept(nameType)
            val ll_parent_delete_noti = itemView.findViewById<LinearLayout>(R.id.ll_parent_delete_noti)
            ll_parent_delete_noti.visibility = if (deleteButtonVisible) View.VISIBLE else View.INVISIBLE
            val ll_delete = itemView.findViewById<ImageView>(R.id.imv_delete)
            // throttleFirst lets the first tap through and drops any further taps within the next
            // 500 ms, so a double tap calls onDeleteClick once.
            RxView.clicks(ll_delete).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe({
                        onDeleteClick(notifications[position])
                    })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_nav_item, parent, false)
        return NotificationViewHolder(view)
    }

}
