/*
 * Shows one deal as a list row, and changes its overlay, favorite icon, point box and
 * redeemed-date box based on the page name in mWhichPage. The owner calls bindDeal for each row.
 * It stores the deal, position and page, runs the update methods in a fixed order, binds text and
 * image, and then wires the favorite and row click handlers. Child views are found through
 * findViewCached, so each ID normally costs one findViewById per instance. Favorite changes go to
 * DealListItemPresenter, which is built with this view. The local mActive flag flips right after
 * the presenter call.
 */
package th.ac.pelnevex.mobile.module.deals.item

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import b.a.a.a.c_2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.util.HashMap
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.httpmanager.response.ContentModelResponse
import th.ac.pelnevex.mobile.module.deals.activity.DealDetailActivity
import th.ac.pelnevex.mobile.module.deals.activity.DealRedeemActivity
import th.ac.pelnevex.mobile.module.deals.callbacks.ViewBase
import th.ac.pelnevex.mobile.module.deals.presenter.DealListItemPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.formatSlashDate
import th.ac.pelnevex.mobile.utils.setDebouncedClickListener

@SuppressLint("ViewConstructor")
class DealListItem : LinearLayout, ViewBase {

    lateinit var mItemView: View

    /**
     * Built with this instance as its ViewBase, and it receives the deal ID for favorite and
     * unfavorite calls.
     */
    var mPresenter = DealListItemPresenter(this)
    var mDealContentModelResponse: ContentModelResponse? = null
    /**
     * Favorite state read by the heart click handler. updateFavoriteIcon sets it from the deal and
     * setActive flips it. It is not set on the history page, where the button is hidden.
     */
    private var mActive: Boolean? = null
    /**
     * The page name chooses the layout rules. The code compares it to "favoriteList", "dealList"
     * and "historyList", and any other value takes the else branches.
     */
    var mWhichPage : String? = null
    var mSearch = false
    /**
     * bindDeal overwrites this only with a non-null dealType, so passing null keeps the type from
     * an earlier bind.
     */
    var mDealType : String? = null
    /**
     * Row index and list size, read only by updateDividers.
     */
    var mPosition: Int = 0
                var mDataSize: Int = 0

    /**
     * Every constructor inflates item_deal_list with this layout as root, so the child IDs used
     * below exist however the view is created.
     */
    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.item_deal_list, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.item_deal_list, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.item_deal_list, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(getContext(), R.layout.item_deal_list, this)
    }

    /**
     * Sets the gap and the line from the row index. With 3 items, row 0 shows both, row 1 hides
     * the gap and shows the line, and row 2 hides both. With 1 item, row 0 matches the first
     * branch first, so the gap shows and the line is hidden.
     */
    private fun updateDividers() {
        when (mPosition) {
            0 -> {
                showGap()
                if (mDataSize == 1) hideDecorateLine() else showDecorateLine()
            }
            mDataSize - 1 -> {
                hideGap()
                hideDecorateLine()
            }
            else -> {
                hideGap()
                showDecorateLine()
            }
        }
    }

    /**
     * Expired takes priority over closed. Only a deal that is neither, or whose flags are null,
     * falls through to the redeem overlay.
     */
    private fun updateStatusOverlay() {
        // The closed state is only checked once the expiry flag is known
        val expire = mDealContentModelResponse?.isExpire()
        when {
            expire == true -> showExpired()
            expire == false && mDealContentModelResponse?.isClose() == true -> showNoLongerAvailable()
            else -> updateRedeemOverlay()
        }
    }

    private fun showNoLongerAvailable() {
        // The dimmed picture view doubles as the status label, and its text follows the app
        // language.
        findViewCached(R.id.itemPictureDimmed)!!.visibility = View.VISIBLE
        (findViewCached(R.id.itemPictureDimmed) as TextView).text = if ("en" == AppSettings.getInstance().getLanguage()) "No Longer Available" else "ไม่สามารถใช้ได้อีก"
    }

    private fun showExpired() {
        findViewCached(R.id.itemPictureDimmed)!!.visibility = View.VISIBLE
        (findViewCached(R.id.itemPictureDimmed) as TextView).text = if ("en" == AppSettings.getInstance().getLanguage()) "Expired" else "หมดอายุ"
    }

    private fun updateRedeemOverlay() {
        when (mWhichPage) {
            "favoriteList", "dealList" -> {
                // With != false, a null deal or null flag counts as redeemable and hides the
                // overlay. Only an explicit false reaches the error-code check, and only code
                // "RED002" shows the fully-redeemed label.
                if (mDealContentModelResponse?.isCanRedeem() != false) {
                    findViewCached(R.id.itemPictureDimmed)!!.visibility = View.GONE
                } else if (mDealContentModelResponse?.getDealErrorCode() == "RED002") {
                    findViewCached(R.id.itemPictureDimmed)!!.visibility = View.VISIBLE
                    // The view's context must be an Activity, or this cast throws.
                    val activity = context as Activity
                    (findViewCached(R.id.itemPictureDimmed) as TextView).text = activity.resources.getString(R.string.fully_redeemed)
                } else {
                    findViewCached(R.id.itemPictureDimmed)!!.visibility = View.GONE
                }
            }
            else -> findViewCached(R.id.itemPictureDimmed)!!.visibility = View.GONE
        }
    }

    private fun updateFavoriteIcon() {
        if (mWhichPage == "historyList") {
            findViewCached(R.id.btnFav)!!.visibility = View.GONE
        } else {
            mActive = mDealContentModelResponse?.isFavorite()
            // The !! throws if the deal or its favorite flag is null, so outside the history page
            // the deal must be non-null.
            if (mDealContentModelResponse?.isFavorite()!!) {
                (findViewCached(R.id.btnFav) as ImageView).setImageResource(R.drawable.ic_favourite_active)
            } else {
                (findViewCached(R.id.btnFav) as ImageView).setImageResource(R.drawable.ic_favourite_inactive)
            }
        }
    }

    private fun updateRedeemedDate() {
        // The date box shows only on the history page. For that page, updatePointBox later sets it
        // visible again as well.
        if (mWhichPage != "historyList") {
            findViewCached(R.id.redeemedDateBox)!!.visibility = View.GONE
        } else {
            findViewCached(R.id.redeemedDateBox)!!.visibility = View.VISIBLE
            // Cleared first: without an end date the old text would otherwise show the previous
            // deal's date.
            (findViewCached(R.id.redeemDate) as TextView).text = ""
            // Puts an "EXP " prefix before the end date, which formatSlashDate formats with the
            // view's context.
            mDealContentModelResponse?.getDealEndDtm()?.let {
                (findViewCached(R.id.redeemDate) as TextView).text = (if ("en" == AppSettings.getInstance().getLanguage()) "EXP " else "EXP ") + it.formatSlashDate(context)
        }
    }
    }

    /**
     * Privilege deals hide points differently by page. The box is GONE on favorites and INVISIBLE
     * on history, so that row keeps its space. On other pages the mDealType argument decides
     * rather than the deal's own type code, and a null type hides the box.
     */
    private fun updatePointBox() {
        when (mWhichPage) {
            "favoriteList" -> {
                if (mDealContentModelResponse?.getDealTypeCode() == "PRIVILEGE") {
                    findViewCached(R.id.pointBox)!!.visibility = View.GONE
                } else {
                    findViewCached(R.id.pointBox)!!.visibility = View.VISIBLE
                }
            }
            "historyList" -> {
                if (mDealContentModelResponse?.getDealTypeCode() == "PRIVILEGE") {
                    findViewCached(R.id.pointBox)!!.visibility = View.INVISIBLE
                } else {
                    findViewCached(R.id.pointBox)!!.visibility = View.VISIBLE
                }
                findViewCached(R.id.redeemedDateBox)!!.visibility = View.VISIBLE
            }
            else -> {
                if (mDealType != null) {
                    if (mDealType == "PRIVILEGE") {
                        findViewCached(R.id.pointBox)!!.visibility = View.GONE
                    } else {
                        findViewCached(R.id.pointBox)!!.visibility = View.VISIBLE
                    }
                } else {
                    findViewCached(R.id.pointBox)!!.visibility = View.GONE
                }
            }
        }
    }

    private fun bindContent() {
        // Builds four c_2 transforms with the same padding in pixels, one per corner constant, and
        // applies them to the Glide load below.
        val transformationOptions = RequestOptions()
            .transform(
                c_2(CommonUtils.getPaddingPx(context.resources), c_2.a_2.TOP_LEFT),
                c_2(CommonUtils.getPaddingPx(context.resources), c_2.a_2.TOP_RIGHT),
                c_2(CommonUtils.getPaddingPx(context.resources), c_2.a_2.BOTTOM_LEFT),
                c_2(CommonUtils.getPaddingPx(context.resources), c_2.a_2.BOTTOM_RIGHT)
            )

        // With a null deal all content binding is skipped, so the image, text and favorite
        // listener keep whatever an earlier bind left.
        mDealContentModelResponse?.let { dealContentModelResponse ->
            Glide.with(context).load(dealContentModelResponse.getDealImageUrl())
                .apply(transformationOptions).into(findViewCached(R.id.itemPicture) as ImageView)

            (findViewCached(R.id.dealListTitle) as TextView).text = if ("en" == AppSettings.getInstance().getLanguage()) dealContentModelResponse.getMerchantNameEn() + ": " + dealContentModelResponse.getDealTitleEn() else dealContentModelResponse.getMerchantNameTh() + ": " + dealContentModelResponse.getDealTitleTh()
            (findViewCached(R.id.dealListDesc) as TextView).text = if ("en" == AppSettings.getInstance().getLanguage()) dealContentModelResponse.getDealDetailEn() else dealContentModelResponse.getDealDetailTh()

            (findViewCached(R.id.pointAmount) as TextView).text = CommonUtils.formatCompactNumber(dealContentModelResponse.getDealPointsRequired()) + " " + CommonUtils.getPointsLabel(dealContentModelResponse.getDealPointsRequired()!!)

            // A click disables the button and flips mActive right after calling the presenter.
            // Only the next bindDeal enables the button again, and the icon image is not changed
            // here.
            findViewCached(R.id.btnFav)!!.setOnClickListener {
                if (mActive!!) {
                    findViewCached(R.id.btnFav)!!.isEnabled = false
                    mPresenter.unFavoriteDeal(mDealContentModelResponse?.getDealId()!!)
                    setActive(false)
                } else {
                    findViewCached(R.id.btnFav)!!.isEnabled = false
                    mPresenter.favoriteDeal(mDealContentModelResponse?.getDealId()!!)
                    setActive(true)
                }
            }
        }
    }

    private fun showGap() {
        findViewCached(R.id.rvGap)!!.visibility = View.VISIBLE
    }

    private fun hideGap() {
        findViewCached(R.id.rvGap)!!.visibility = View.GONE
    }

    private fun showDecorateLine() {
        findViewCached(R.id.decorateLine)!!.visibility = View.VISIBLE
    }

    private fun hideDecorateLine() {
        findViewCached(R.id.decorateLine)!!.visibility = View.GONE
    }

    private fun setupItemClick() {
        findViewCached(R.id.motherBox)!!.setDebouncedClickListener {
            // On history, a tap does nothing for an expired or closed deal. An open REWARD deal
            // with an empty or null expire time opens the detail screen for redemption. Any other
            // open deal opens the redeem screen, but only if it has a user redeem ID.
            if (mWhichPage == "historyList") {
                if (!mDealContentModelResponse?.isExpire()!! && !mDealContentModelResponse?.isClose()!!) {
                    if (mDealContentModelResponse?.getDealTypeCode() == "REWARD" && mDealContentModelResponse?.getExpireDtm().isNullOrEmpty()) {
                        (context as Activity).apply {
                            val intent = Intent(context, DealDetailActivity::class.java)
                            // FLAG_ACTIVITY_SINGLE_TOP reuses the detail activity if it is already
                            // on top instead of stacking a second copy.
                            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                            intent.putExtra("whichPage", "redeemFromHist")
                            intent.putExtra("dealId", mDealContentModelResponse?.getDealId())
                            intent.putExtra("dealRedeemId", mDealContentModelResponse?.getUserRedeemDealId())
                            // The result comes back to the host Activity's onActivityResult with
                            // this request code.
                            startActivityForResult(intent, 3213)
                        }
                    } else {
                        mDealContentModelResponse?.getUserRedeemDealId()?.let { dealRedeemId ->
                            (context as Activity).apply {
                                val intent = Intent(context, DealRedeemActivity::class.java)
                                intent.putExtra("whichPage", "redeemFromHist")
                                // Here the dealId extra carries the user redeem ID, not the deal's
                                // own ID.
                                intent.putExtra("dealId", dealRedeemId)
                                startActivityForResult(intent, 1287)
                            }
                        }
                    }
                }
            } else {
                (context as Activity).apply {
                    // Other pages open the detail screen with the deal ID and the mDealType passed
                    // to bindDeal.
                    val intent = Intent(context, DealDetailActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra("dealId", mDealContentModelResponse?.getDealId()!!)
                    intent.putExtra("dealType", mDealType)
                    startActivityForResult(intent, 1412)
                }
            }
        }
    }

    /**
     * Created on first lookup, and it holds views for the life of this row.
     */
    @SuppressLint("UseSparseArrays")
    private var viewCache: HashMap<Int, View>? = null

    // Looks up a child view once and reuses it on later calls
    fun findViewCached(viewId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        // getOrPut treats a stored null as absent, so an ID with no matching child is looked up
        // again on every call.
        return viewCache!!.getOrPut(viewId) { findViewById(viewId) }
    }

    /**
     * Order matters. The update methods read the fields set just above, and updatePointBox runs
     * after updateRedeemedDate and can show its box again. The favorite button is enabled last,
     * which undoes the disabling done by an earlier favorite click.
     */
    fun bindDeal(dealContentModelResponse: ContentModelResponse?, dealType: String?, position: Int, dataSize: Int, whichPage: String?, search: Boolean) {
        mDealContentModelResponse = dealContentModelResponse
        dealType?.let { this.mDealType = it }
        this.mPosition = position
        this.mDataSize = dataSize
        mWhichPage = whichPage
        mSearch = search
        updateDividers()
        updateStatusOverlay()
        updateFavoriteIcon()
        updateRedeemedDate()
        updatePointBox()
        bindContent()
        setupItemClick()
        findViewCached(R.id.btnFav)!!.isEnabled = true
    }

    /**
     * Used by the click handler. It changes only the local flag, and the icon follows it on the
     * next bind.
     */
    fun setActive(active: Boolean?) {
        mActive = active
    }

    fun setSearch(search: Boolean) {
        mSearch = search
    }

}
