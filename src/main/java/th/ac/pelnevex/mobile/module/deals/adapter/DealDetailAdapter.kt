/*
 * Fills a fixed five-row RecyclerView screen for one deal: a header with image, title, description
 * and favourite button, then validity dates, remaining quota or points, HTML conditions, and a row
 * from the map layout bound by DealDetailHolder2. getItemViewType maps position to view type,
 * onCreateViewHolder maps type to layout and holder class, and onBindViewHolder branches on holder
 * class, so the three must agree. Every row reads the single detail property.
 */
package th.ac.pelnevex.mobile.module.deals.adapter

import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import b.a.a.a.c_2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.d.a.g
import com.bumptech.glide.request.RequestOptions

import org.sufficientlysecure.htmltextview.HtmlTextView

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.httpmanager.response.DealDetailDataModelResponse
import th.ac.pelnevex.mobile.module.deals.activity.DealDetailActivity
import th.ac.pelnevex.mobile.module.deals.landing.DealDetailHolder
import th.ac.pelnevex.mobile.module.deals.landing.DealDetailHolder2
import th.ac.pelnevex.mobile.module.deals.landing.DealItemHolder
import th.ac.pelnevex.mobile.module.deals.landing.HtmlColorConverter
import th.ac.pelnevex.mobile.module.deals.landing.PlaceholderHolder
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.formatShortDate

class DealDetailAdapter(var detail: DealDetailDataModelResponse?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are view type ids, not positions: position 2 maps to type 3, position 3 to type 2, and
     * position 4 to the unnamed type 4, which falls to the else branch of onCreateViewHolder.
     */
    private var headerViewType = 0
    private val dateViewType = 1
    private val remainingViewType = 3
    private val  conditionViewType = 2

    /**
     * There are always five rows, even when detail is unset; most binders use detail with !!, so
     * it must be non-null before rows bind.
     */
    override fun getItemCount(): Int {
        return 5
    }

    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0                       -> headerViewType
            1                       -> dateViewType
            2                       -> remainingViewType
            3                       -> conditionViewType
            else                    -> 4
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is DealDetailHolder         -> {
                holder.detail = this.detail
                // detail and its isFavorite must be non-null; the flag, kept on the holder, picks
                // the active or inactive icon.
                holder.isFavorite = detail?.isFavorite!!
                if (holder.isFavorite) {
                    holder.itemView.findViewById<ImageView>(R.id.btnFav).setImageResource(R.drawable.ic_fav_detail_active)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.btnFav).setImageResource(R.drawable.ic_fav_detail_inactive)
                }

                with(holder.itemView) {

                    // g() comes first, then four c_2 instances built from the same
                    // CommonUtils.getPaddingPx value with the c_2.a_2 constants TOP_LEFT,
                    // TOP_RIGHT, BOTTOM_LEFT and BOTTOM_RIGHT; Glide applies them in the order
                    // listed.
                    val requestOptions = RequestOptions()
                    val imgOp = requestOptions.transform(
                            g(),
                            c_2(CommonUtils.getPaddingPx(context.resources), c_2.a_2.TOP_LEFT),
                            c_2(CommonUtils.getPaddingPx(context.resources), c_2.a_2.TOP_RIGHT),
                            c_2(CommonUtils.getPaddingPx(context.resources), c_2.a_2.BOTTOM_LEFT),
                            c_2(CommonUtils.getPaddingPx(context.resources), c_2.a_2.BOTTOM_RIGHT))

                    Glide.with(holder.itemView)
                            .load(detail?.dealImgUrl)
                            .apply(imgOp )
                            .into(findViewById<ImageView>(R.id.contentPic))
                    // Only the exact language "en" selects the English field; any other value,
                    // null included, selects Thai, and a null field leaves the TextView empty.
                    findViewById<TextView>(R.id.contentTitle).text = when (AppSettings.getInstance().language) {
                        "en"    -> detail?.dealTitleEn
                        else    -> detail?.dealTitleTh
                    }
                    findViewById<TextView>(R.id.contentDesc).text = when (AppSettings.getInstance().language) {
                        "en"    -> detail?.dealDetailEn
                        else   -> detail?.dealDetailTh
                    }
                    // Each bind replaces the listener with a new one, given this holder and the
                    // non-null detail.
                    findViewById<ImageView>(R.id.btnFav).setOnClickListener(DealDetailHolder.FavoriteClickListener(holder, detail!!)
                    )
                }
            }

            is DealItemHolder           -> {
                with(holder){
                    // Only "en" gives the English connector, and anything else gives the Thai one;
                    // since the end date is appended last, a null end date leaves the text ending
                    // in the connector and one space.
                    val to = if (AppSettings.getInstance().language == "en") "to" else "ถึง"
                    // Builds "<period> <start> <to> <end>". A null detail throws here, but a null
                    // date is appended as empty text.
                    itemView.findViewById<TextView>(R.id.dateTime).text = StringBuilder()
                            .append(itemView.context.resources.getString(R.string.period)).append(' ')
                            .append(detail!!.dealStartDtm?.formatShortDate(itemView.context) ?: "").append(' ')
                            .append(to).append(' ')
                            .append(detail?.dealEndDtm?.formatShortDate(itemView.context) ?: "")
                            .toString()
                }
            }


            is PlaceholderHolder         -> {
                with(holder) {
                    // dealType is null when detail is null; only an exact "REWARD" shows the
                    // reward box, and any other value, null included, takes the quota branch.
                    val dealType    = detail?.dealTypeCode ?: null
                    if(dealType     == "REWARD") {
                        itemView.findViewById<LinearLayout>(R.id.remainRewBox)
                                .visibility = View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.remainPrivBox)
                                .visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.remainQRewTV)
                                .text = CommonUtils.formatInteger(detail!!.remaining).toString()
                        itemView.findViewById<TextView>(R.id.tvPointRW)
                                .text = CommonUtils.formatInteger(detail!!.dealPointsRequired).toString()
                        // getPointsLabel gets dealPointsRequired forced non-null with !!, while
                        // the line above hands the same value to formatInteger unchecked.
                        itemView.findViewById<TextView>(R.id.icCoinRW)
                                .text = CommonUtils.getPointsLabel(detail!!.dealPointsRequired!!)
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.remainRewBox)
                                .visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.remainPrivBox)
                                .visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.remainRPrivTV).text =
                                StringBuilder().append(itemView.context.resources
                                                             .getString(R.string.remaining_quota)).append(' ')
                                        .append(CommonUtils
                                                        .formatInteger(detail!!.remaining))
                                        .toString()
                    }
                }
            }

            is HtmlColorConverter       -> {
                with(holder) {
                    // Below Android N (API 24) nothing is bound here; from N on, detail and the
                    // condition text in the chosen language must be non-null.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The condition HTML passes through six HtmlColorConverter functions in a
                        // fixed chain, each taking the previous result, so reordering them changes
                        // the input each later step sees; only the last result reaches the
                        // HtmlTextView.
                        val s = HtmlColorConverter
                                .replaceRgbWithBlack(
                                        if(AppSettings.getInstance().language
                                           == "en") {
                                            detail!!.dealConditionEn!!
                                        } else {
                                            detail!!.dealConditionTh!!
                                        })
                        val t = HtmlColorConverter
                                .convertRgbSpans(s)
                        val v = HtmlColorConverter
                                .convertStrongTags(t)
                        val w = HtmlColorConverter
                                .convertHeadings(v)
                        val x = HtmlColorConverter
                                .convertRgbStyle(w)
                        val u = HtmlColorConverter
                                .convertSpanStyle(x)

                        itemView.findViewById<HtmlTextView>(R.id.condition).setHtml(u)
                    }
                }
            }

            is DealDetailHolder2        -> {
                holder.bindDetail(this.detail)
            }
        }


    }

    /**
     * The if chain must mirror getItemViewType: a type matched by none of the named constants, in
     * practice the 4 used for the last position, gets the map layout and DealDetailHolder2.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == headerViewType) {
            var itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_deal_detail_content, parent, false)
            // The parent's context is cast to DealDetailActivity, so this holder can only be
            // created inside that activity; any other context throws ClassCastException here.
            DealDetailHolder(itemView, parent.context as DealDetailActivity)
        } else if(viewType == dateViewType) {
            var itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_deal_detail_date, parent, false)
            DealItemHolder(itemView)
        } else if(viewType == remainingViewType) {
            var itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_deal_detail_remaining_section, parent, false)
            PlaceholderHolder(itemView)
        } else if(viewType == conditionViewType) {
            var itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_deal_detail_condition, parent, false)
            HtmlColorConverter(itemView)
        } else {
            var itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_deal_detail_map, parent, false)
            DealDetailHolder2(itemView)
        }

    }
}
