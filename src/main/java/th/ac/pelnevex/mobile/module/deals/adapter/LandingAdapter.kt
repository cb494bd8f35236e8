/*
 * Builds a fixed three-row landing screen from one LandingDealResponse: a rewards banner, a
 * privileges banner and a member row with blurred shortcut buttons. getItemViewType maps positions
 * to view types, onCreateViewHolder picks the holder class from that type, and onBindViewHolder
 * fills each holder by its class and position. Rows appear only once landingData is set.
 */
package th.ac.pelnevex.mobile.module.deals.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import eightbitlab.com.blurview.BlurView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.LandingDealResponse
import th.ac.pelnevex.mobile.module.deals.landing.DealBlurViewHolder
import th.ac.pelnevex.mobile.module.deals.landing.DealsBannerViewHolder
import th.ac.pelnevex.mobile.utils.setDebouncedClickListener

class LandingAdapter(private var listener: DealsBannerViewHolder.OnScbAppCheckListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var bannerViewType = 0
    private val privilegeViewType = 1
    private val memberViewType = 2
    var landingData: LandingDealResponse? = null

    /**
     * Null data gives an empty list; any non-null response gives exactly three rows, whatever its
     * lists contain.
     */
    override fun getItemCount(): Int {
        return when (landingData) {
            null -> 0
            else -> 3
        }
    }

    /**
     * Positions 0 and 1 have view type values equal to their position, which onBindViewHolder
     * relies on; every position from 2 up is the member row.
     */
    override fun getItemViewType(position: Int): Int {
        return when(position) {
            0 -> { bannerViewType }
            1 -> { privilegeViewType }
            else -> { memberViewType }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DealsBannerViewHolder -> {
                // Position is compared against the view type constants: position 0 binds
                // rewardList and position 1 binds privilegeList, and both lists must be non-null
                // or the bind throws.
                when (position) {
                    bannerViewType -> {
                        holder.bind(landingData!!.data.rewardList!!, position)
                    }
                    privilegeViewType -> {
                        holder.bind(landingData!!.data.privilegeList!!, position)
                    }
                }
            }
            is DealBlurViewHolder -> {
                // Each call pairs a BlurView with the box and icon it sits under, for the
                // affiliate, favorite and member card buttons.
                DealBlurViewHolder.applyBlur(holder.itemView.findViewById<BlurView>(R.id.imv_bg_below_image_affiliate),
                        holder.itemView.findViewById<RelativeLayout>(R.id.affiliateBox),
                        holder.itemView.findViewById<ImageView>(R.id.imv_affiliate))
                DealBlurViewHolder.applyBlur(holder.itemView.findViewById<BlurView>(R.id.imv_bg_below_image_fav),
                        holder.itemView.findViewById<RelativeLayout>(R.id.btnMainFavorite),
                        holder.itemView.findViewById<ImageView>(R.id.imv_fav))
                DealBlurViewHolder.applyBlur(holder.itemView.findViewById<BlurView>(R.id.imv_bg_below_image_member_card),
                        holder.itemView.findViewById<RelativeLayout>(R.id.btnMainMemberCard),
                        holder.itemView.findViewById<ImageView>(R.id.imv_member_card))
                // The affiliate box and the favorite button each get a debounced listener running
                // their DealBlurViewHolder action.
                holder.itemView.findViewById<RelativeLayout>(R.id.affiliateBox).setDebouncedClickListener(DealBlurViewHolder.OpenAffiliateLinkAction)
                holder.itemView.findViewById<RelativeLayout>(R.id.btnMainFavorite).setDebouncedClickListener(DealBlurViewHolder.OpenFavouriteListAction)
            }
        } }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Both banner types share one layout and holder class, and only they receive the
            // listener.
            bannerViewType, privilegeViewType -> { DealsBannerViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.banner_deal_list_item, parent, false), listener) }
            else -> { DealBlurViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.trinity_member_item, parent, false)) }
        }
    } }
