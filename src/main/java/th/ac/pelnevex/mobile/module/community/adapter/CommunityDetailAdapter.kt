/*
 * Binds a list of Community entries to rows, each showing a title in the app language and an image
 * loaded by Glide, and passes row clicks to a callback. The owner assigns items and onItemClick,
 * then calls notifyDataSetChanged. Each row's clicks are throttled and delivered to
 * ItemClickConsumer, which invokes the callback captured when the row was bound.
 */
package th.ac.pelnevex.mobile.module.community.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.Community
import th.ac.pelnevex.mobile.module.community.activity.KuCommunityDetailActivity
import th.ac.pelnevex.mobile.utils.AppSettings

class CommunityDetailAdapter(
    private val activity: KuCommunityDetailActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is null until the owner assigns a list. getItemCount then reports 0, so no row is bound
     * and the !! in onBindViewHolder does not run.
     */
    var items: List<Community>? = null

    /**
     * The callback is read at bind time, so a row bound while this is null ignores its clicks.
     */
    var onItemClick: ((Community) -> Unit)? = null

    override fun getItemCount() = items?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (holder) {
            is CommunityViewHolder -> {
                val items = items!!
                val activity = activity
                val item = items[position]
                val onItemClick = onItemClick
                item.apply {

                    val itemView = holder.itemView

                    itemView.apply {

                        // Only the stored language "en" selects titleEn. Any other value shows
                        // titleTh.
                        itemView.findViewById<TextView>(R.id.tv_community_name).text = if (AppSettings.getInstance().language == "en") titleEn else titleTh

                        // Glide.with(activity) ties the image request to the activity's lifecycle.
                        Glide.with(activity)
                            .load(imageUrl)
                            .into(itemView.findViewById<AdjustableImageView>(R.id.ajv_topics))

                        // Clicks within 500 ms of the previous one are ignored
                        RxView
                            .clicks(holder.itemView)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(CommunityViewHolder.ItemClickConsumer(
                                viewHolder = holder,
                                community = item,
                                activity = activity,
                                function = onItemClick
                            ))
                    }
                }
            }
            else -> Unit
        }
    }

    /**
     * Every row is created as a CommunityViewHolder, so the else branch in onBindViewHolder is
     * never taken.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        val view =
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.community_detail_item, parent, false)
        return CommunityViewHolder(view)
    }

    class CommunityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Receives each click that passes the throttle. If function is null, accept does nothing.
         */
        class ItemClickConsumer(

            private val viewHolder: CommunityViewHolder,

            private val community: Community,

            private val activity: KuCommunityDetailActivity,

            private val function: ((Community) -> Unit)?
        ) : Consumer<Any> {

            override fun accept(any: Any?) {

                function?.invoke(community)
            }
        }
    }
}
