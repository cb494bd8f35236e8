/*
 * Binds one deals row of a landing RecyclerView, either the reward row or the privilege row. bind
 * stores the deal list and adapter position, then chooses between a single image, a sliding banner
 * or an empty state, sets up click handling and shows the points box. The position is compared
 * with rewardIndex and privilegeIndex to pick titles, intents and analytics events; any other
 * position leaves the layout and intents unset. Banner clicks depend on bannerImageUrls being
 * built in the same order as deals filtered by non-null image URL.
 */
package th.ac.pelnevex.mobile.module.deals.landing

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.yyydjk.library.BannerLayout
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.item_deal_banner.view.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.httpmanager.response.LandingDealDataResponse
import th.ac.pelnevex.mobile.module.deals.activity.DealDetailActivity
import th.ac.pelnevex.mobile.module.deals.activity.DealListActivity
import th.ac.pelnevex.mobile.module.deals.activity.EarnAndBurnActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.setBottomMarginDp
import th.ac.pelnevex.mobile.utils.setDebouncedClickListener

/**
 * The listener is only called from the points box click when the user is not logged in and the
 * checked app is installed.
 */
class DealsBannerViewHolder(
    view: View,
    private var listener: OnScbAppCheckListener?
) : RecyclerView.ViewHolder(view) {

    /**
     * Adapter position from the last bind. The layout helpers compare it with rewardIndex and
     * privilegeIndex.
     */
    private var currentIndex: Int = 0

    /**
     * Position that gets the reward variant; it defaults to the first row. Since it is public and
     * mutable, it must be set before bind to take effect.
     */
    var rewardIndex: Int = 0
    var privilegeIndex: Int = 1

    /**
     * Set by updateBannerVisibility when the bound list has no deals. It decides whether
     * updateLayoutState shows the empty topper layout or the banner layout.
     */
    private var isEmptyList: Boolean = false
    var deals: MutableList<LandingDealDataResponse> = mutableListOf()
    /**
     * Image URLs fed to the banner, built only when there are two or more deals. bind clears it
     * first, so a reused holder does not add URLs onto the previous row's list.
     */
    private var bannerImageUrls: MutableList<String> = mutableListOf()

    interface OnScbAppCheckListener {
        fun onScbAppChecked()
    }

    /**
     * A position that matches neither rewardIndex nor privilegeIndex falls through both branches,
     * so the title and visibility keep whatever they were before. Both branches set the same 16dp
     * bottom margin. The empty case differs only in also hiding the banner through showTopperDeal.
     */
    private fun updateLayoutState() {
        when {
            currentIndex == rewardIndex -> {
                if (isEmptyList) {
                    showTopperDeal()
                    showRewardTitle()
                } else {
                    itemView.relative.setBottomMarginDp(16f)
                    toggleTopperAndBanner()
                    showRewardTitle()
                }
            }
            currentIndex == privilegeIndex -> {
                if (isEmptyList) {
                    showTopperDeal()
                    showPrivilegeTitle()
                    itemView.relative.setBottomMarginDp(16f)
                } else {
                    itemView.relative.setBottomMarginDp(16f)
                    toggleTopperAndBanner()
                    showPrivilegeTitle()
                }
            }
        }
    }

    /**
     * Builds the intents once per bind and captures them in the click handlers. For an unmatched
     * position, detailIntent and pageIntent stay null.
     */
    private fun setupClickListeners(position: Int) {
        var pageIntent: Intent? = null
        val detailIntent: Intent?
        when {
            position == rewardIndex -> {
                pageIntent = Intent(itemView.context, DealListActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putExtra("dealType", "REWARD")
                    putExtra("whichPage", "dealList")
                }
                detailIntent = Intent(itemView.context, DealDetailActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putExtra("dealType", "REWARD")
                }
            }
            position == privilegeIndex -> {
                pageIntent = Intent(itemView.context, DealListActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putExtra("dealType", "PRIVILEGE")
                    putExtra("whichPage", "dealList")
                }
                detailIntent = Intent(itemView.context, DealDetailActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putExtra("dealType", "PRIVILEGE")
                }
            }
            else -> {
                detailIntent = null
            }
        }

        // The banner position indexes deals filtered to non-null image URLs, which is the same
        // filter and order used to build bannerImageUrls. For example, with deals [A(url), B(no
        // url), C(url)], the banner shows [A, C] and position 1 opens C.
        itemView.viewPagerDealBanner.setOnBannerItemClickListener(object : BannerLayout.OnBannerItemClickListener {
            override fun onItemClick(position: Int) {
                val deal = deals.filter { it.dealImgUrl != null }[position]
                deal?.let {
                    // The same detailIntent object is reused for every click, so each click
                    // replaces the previous dealId extra before the activity starts.
                    detailIntent?.putExtra("dealId", it.dealId!!)
                    itemView.context.startActivity(detailIntent)
                }
            }

        })
        itemView.singleBannerImg.setOnClickListener {
            // The single image is only shown when the list holds exactly one deal, so index 0 is
            // that deal.
            deals[0]?.let {
                detailIntent?.putExtra("dealId", it.dealId!!)
                itemView.context.startActivity(detailIntent)
            }
        }

        // Logs a list event chosen by position, then opens the full deal list for the same deal
        // type.
        itemView.tvSeeAll.setDebouncedClickListener {
            when (position) {
                rewardIndex -> {
                    UniversityAnalyticUtils.getInstance().trackEvent("RewardsList_select", null)
                }
                privilegeIndex -> {
                    UniversityAnalyticUtils.getInstance().trackEvent("PrivilegeList_select", null)
                }
            }
            itemView.context.startActivity(pageIntent)
        }

        // Login is checked once at bind time to decide which handler goes on the points box. The
        // inner check repeats it at click time, so a user who logs out after binding gets no
        // navigation.
        if (AppSettings.getInstance().isLoggedIn()) {
            itemView.pointContainer.setOnClickListener {
                if (AppSettings.getInstance().isLoggedIn()) {
                    val intent = Intent(itemView.context, EarnAndBurnActivity::class.java)
                    itemView.context.startActivity(intent)
                    UniversityAnalyticUtils.getInstance().trackEvent("Deals_pointInfo", null)
                }

            }
        } else {
            // Open the SCB app when installed, otherwise its Play Store page
            RxView.clicks(itemView.pointContainer)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .map {
                    // The installed check runs on each click that passes the throttle, so
                    // installing or removing the app between clicks is picked up.
                    AppSettings.getInstance().isAppInstalled("com.scb.phone", itemView.context)
                }
                .subscribe { openScbApp ->
                    if (openScbApp)
                        listener?.onScbAppChecked()
                    else
                        itemView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.scb.phone")))

                }
        }
    }

    /**
     * One deal shows the single image and hides the pager. Two or more deals collect their
     * non-null image URLs into the pager. No deals marks the list as empty. In every case
     * updateLayoutState then runs, and its reward or privilege choice comes from currentIndex.
     */
    private fun updateBannerVisibility() {
        if (deals != null) {
            if (deals!!.size > 0) {
                isEmptyList = false
                if (deals!!.size == 1) {
                    itemView.viewPagerDealBanner.visibility = View.GONE
                    itemView.singleBannerImg.visibility = View.VISIBLE
                    Glide.with(itemView.context).load(deals!![0].dealImgUrl).into(itemView.singleBannerImg)
                } else {
                    for (i in 0 until deals!!.size) {
                        val url = deals!![i].dealImgUrl
                        if (url != null) {
                            bannerImageUrls.add(url)
                        }

                    }
                    itemView.viewPagerDealBanner.visibility = View.VISIBLE
                    itemView.singleBannerImg.visibility = View.GONE
                    setupBannerImages()
                }
            } else {
                isEmptyList = true
                itemView.singleBannerImg.visibility = View.GONE
            }
        }
        updateLayoutState()
    }

    /**
     * The loader is set before the URLs, so the banner has a way to load images when it receives
     * them.
     */
    private fun setupBannerImages() {
        itemView.viewPagerDealBanner.setImageLoader(GlideBannerImageLoader())
        itemView.viewPagerDealBanner.setViewUrls(bannerImageUrls)
    }

    /**
     * The points box is made visible here, and updatePointsDisplay, which runs later in bind, then
     * decides its contents.
     */
    private fun showRewardTitle() {
        itemView.tvBannerTitle.text = itemView.context.getString(R.string.reward_type)
        itemView.pointContainer.visibility = View.VISIBLE
    }

    private fun showPrivilegeTitle() {
        itemView.tvBannerTitle.text = itemView.context.getString(R.string.privilege_type)
        itemView.pointContainer.visibility = View.GONE
    }

    /**
     * Used only for an empty list. The topper shows for both row types, only the reward row keeps
     * the points box, and the banner pager is hidden.
     */
    private fun showTopperDeal() {
        if (currentIndex == rewardIndex) {
            itemView.topperDeal.visibility = View.VISIBLE
            itemView.pointContainer.visibility = View.VISIBLE

        } else {
            itemView.topperDeal.visibility = View.VISIBLE
            itemView.pointContainer.visibility = View.GONE
        }
        itemView.relative.setBottomMarginDp(16f)
        itemView.viewPagerDealBanner.visibility = View.GONE
    }

    private fun toggleTopperAndBanner() {
        if (currentIndex == rewardIndex) {
            itemView.topperDeal.visibility = View.VISIBLE
            // This counts all deals, including those without an image URL. The pager is therefore
            // visible whenever there are two or more deals, even if fewer images were collected.
            itemView.viewPagerDealBanner.visibility = if (deals.size > 1) View.VISIBLE else View.GONE
            itemView.pointContainer.visibility = View.VISIBLE
        } else {
            itemView.topperDeal.visibility = View.VISIBLE
            itemView.viewPagerDealBanner.visibility = if (deals.size > 1) View.VISIBLE else View.GONE
            itemView.pointContainer.visibility = View.GONE
        }
    }

    /**
     * Runs last in bind, so its visibility for pointContainer overrides any earlier setting. A
     * logged-in user sees the formatted point total and its label, while others see only the
     * registration background.
     */
    private fun updatePointsDisplay() {
        if (currentIndex == rewardIndex) {
            itemView.pointContainer.visibility = View.VISIBLE
            if (AppSettings.getInstance().isLoggedIn()) {
                itemView.tvPoint.visibility = View.VISIBLE
                itemView.tvUrPoint.visibility = View.VISIBLE
                itemView.tvRewardPointLabel.visibility = View.VISIBLE
                itemView.tvRewardPointLabel.text = CommonUtils.getPointsLabel(AppSettings.getInstance().points)
                itemView.tvPoint.text = CommonUtils.formatCompactNumber(AppSettings.getInstance().points)
                itemView.pointContainer.setBackgroundResource(R.drawable.bg_your_point)
            } else {
                itemView.tvPoint.visibility = View.GONE
                itemView.tvUrPoint.visibility = View.GONE
                itemView.tvRewardPointLabel.visibility = View.GONE
                itemView.pointContainer.setBackgroundResource(R.drawable.regist_im)

            }
        } else {
            itemView.pointContainer.visibility = View.GONE
        }
    }

    /**
     * The order matters. Visibility and layout must read the new deals and currentIndex, and the
     * click handlers capture deals by holder field, so clicks always use the latest bound list.
     */
    fun bind(deals: MutableList<LandingDealDataResponse>, position: Int) {
        this.deals = deals
        currentIndex = position
        bannerImageUrls.clear();
        updateBannerVisibility()
        setupClickListeners(position)
        updatePointsDisplay()
    }
}
