/*
 * Shows polls in a RecyclerView, one card per Poll, styled by whether the user has voted and
 * whether voting is still open. The owner must set polls and activity before the list binds.
 * onCreateViewHolder inflates a card and passes the constructor callback to PollSelectHolder.
 * onBindViewHolder fills in the title, end date and image, picks one of three card states, and
 * routes throttled clicks to a PollSelectHandler built from the holder, the poll and activity. On
 * Lollipop and later, the poll image is clipped to an outline with rounded top corners.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.adapter

import android.graphics.Outline
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.concurrent.TimeUnit

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.Poll
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoData
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.holder.PollSelectHolder
import th.ac.pelnevex.mobile.module.pollandsurvey.holder.PollSelectHolder.PollSelectHandler
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class PollAdapter(private val callback: (PollSurveyInfoData, String) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list counts as empty, so getItemCount returns 0 and no row is bound; this is what
     * keeps the polls!! in onBindViewHolder from throwing.
     */
    var polls: List<Poll>? = null
    /**
     * Must be assigned before the first bind; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: PollandSurveyActivity
    /**
     * Radius in pixels for the image outline. It is also added to the outline's height so that
     * only the top corners show as rounded.
     */
    private val cornerRadius= 20f

    override fun getItemCount(): Int {
        return this.polls?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Tells RecyclerView not to recycle this holder, so each position gets its own card and no
        // styling is carried over from another poll.
        holder.setIsRecyclable(false)
        when(holder) {
            is PollSelectHolder -> {
                // Safe only while polls still matches the count that getItemCount last reported.
                val poll = polls!![position]
                val currentActivity = activity
                val view = holder.itemView
                val context = view.context
                val pollEnd = context.getString(R.string.poll_end_in)
                println("")
                // An app language of "en" picks the English title; any other setting shows the
                // Thai one.
                view.findViewById<AppCompatTextView>(th.ac.pelnevex.mobile.R.id.tv_poll_title).text = (if (AppSettings.getInstance().language == "en") poll.pollTitleEn else poll.pollTitleTh)
         // Prefixes the localized end-date label to the formatted end date; a null end date is
         // passed to formatDate as an empty string.
         RxTextView.text( view.findViewById<AppCompatTextView>(th.ac.pelnevex.mobile.R.id.tv_coming_soon)).accept("$pollEnd ${UniversityFormatUtils.getInstance().formatDate(poll.pollEndDate ?: "")}")
                // Both flags must be exactly "Y" for the done state. Any other value, null
                // included, falls through to the else branch. That branch shows the end date and
                // enables or disables the card based on pollCanVote alone.
                if (poll.pollVotedStatus == "Y" && poll.pollCanVote == "Y") {
                    // Built but never applied to the image request
                    MultiTransformation(jp.wasabeef.glide.transformations.GrayscaleTransformation())
                    println("if${holder.position}")
                    Glide.with(view.context).load(poll.pollImageUrl).apply(RequestOptions().placeholder(R.drawable.bg_poll_default).error(R.drawable.bg_poll_default)).into(view.findViewById(th.ac.pelnevex.mobile.R.id.imv_poll_survey))
                    view.findViewById<RelativeLayout>(th.ac.pelnevex.mobile.R.id.rl_card_event).setBackgroundDrawable(ContextCompat.getDrawable(view.context, R.drawable.card_poll_success))
                    view.findViewById<AppCompatTextView>(th.ac.pelnevex.mobile.R.id.tv_poll_title).setBackgroundColor(ContextCompat.getColor(view.context, R.color.bg_success_poll_list))
                    view.findViewById<AppCompatTextView>(th.ac.pelnevex.mobile.R.id.tv_poll_title).setTextColor(ContextCompat.getColor(view.context, R.color.bg_invitee_gray))
                    view.findViewById<RelativeLayout>(th.ac.pelnevex.mobile.R.id.rl_card_event).isEnabled = false
                    view.findViewById<AppCompatImageView>(th.ac.pelnevex.mobile.R.id.imv_poll_date_film).visibility = View.VISIBLE
                    view.findViewById<RelativeLayout>(th.ac.pelnevex.mobile.R.id.rl_end_date).visibility = View.GONE
                    view.findViewById<AppCompatImageView>(th.ac.pelnevex.mobile.R.id.imv_poll_done).visibility = View.VISIBLE
                } else {
                    Glide.with(view.context).load(poll.pollImageUrl).apply(RequestOptions().placeholder(R.drawable.bg_poll_default).error(R.drawable.bg_poll_default)).into(view.findViewById(th.ac.pelnevex.mobile.R.id.imv_poll_survey))
                    view.findViewById<RelativeLayout>(th.ac.pelnevex.mobile.R.id.rl_end_date).visibility = View.VISIBLE
                    view.findViewById<AppCompatImageView>(th.ac.pelnevex.mobile.R.id.imv_poll_date_film).visibility = View.GONE
                    view.findViewById<AppCompatTextView>(th.ac.pelnevex.mobile.R.id.tv_poll_title).setBackgroundColor(ContextCompat.getColor(view.context, R.color.colorWhite))
                    view.findViewById<RelativeLayout>(th.ac.pelnevex.mobile.R.id.rl_card_event).setBackgroundDrawable(ContextCompat.getDrawable(view.context, R.drawable.card_poll_and_survey))
                    view.findViewById<AppCompatTextView>(th.ac.pelnevex.mobile.R.id.tv_poll_title).setTextColor(ContextCompat.getColor(view.context, R.color.tv_poll_survey))
                    // For example, a poll with pollVotedStatus "N" and pollCanVote "Y" gets an
                    // enabled card with the end-event icon. A pollCanVote of "N" gives a disabled
                    // card with the expired icon.
                    if (poll.pollCanVote == "Y") {
                        println("else if${holder.position}")
                        view.findViewById<RelativeLayout>(th.ac.pelnevex.mobile.R.id.rl_card_event).isEnabled = true
                        view.findViewById<AppCompatImageView>(th.ac.pelnevex.mobile.R.id.imv_poll_date).setImageResource(R.drawable.poll_end_event)
                    } else {
                        println("else else${holder.position}")
                        view.findViewById<RelativeLayout>(th.ac.pelnevex.mobile.R.id.rl_card_event).isEnabled = false
                        view.findViewById<AppCompatImageView>(th.ac.pelnevex.mobile.R.id.imv_poll_date).setImageResource(R.drawable.poll_date_expired)
                    }
                    view.findViewById<AppCompatImageView>(th.ac.pelnevex.mobile.R.id.imv_poll_done).visibility = View.GONE
                }
                // Only the first click in any 5-second window reaches PollSelectHandler; further
                // taps inside that window are dropped.
                RxView.clicks(holder.itemView).throttleFirst(5000, TimeUnit.MILLISECONDS).subscribe(PollSelectHandler(holder, poll, currentActivity))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.itemView.findViewById<AppCompatImageView>(th.ac.pelnevex.mobile.R.id.imv_poll_survey).outlineProvider = object: ViewOutlineProvider() {
                        override fun getOutline(view: View?, outline: Outline?) {
                            val curveRadius = cornerRadius
                            // The rounded rect extends radius pixels below the view. For a 300 px
                            // tall image with radius 20, the bottom edge is at 320, so the lower
                            // curves fall outside the view and only the top corners appear
                            // rounded.
                            outline?.setRoundRect(0, 0, view!!.width, (view.height+curveRadius).toInt(), curveRadius)
                        }

                    }
                    holder.itemView.findViewById<AppCompatImageView>(th.ac.pelnevex.mobile.R.id.imv_poll_survey).clipToOutline = true
                }
            }
        }
    }

    /**
     * viewType is ignored, so every holder this adapter creates is a PollSelectHolder, and the
     * is-check in onBindViewHolder always matches.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.poll_survey_list, parent, false)
        return PollSelectHolder(view, callback)
    }

}
