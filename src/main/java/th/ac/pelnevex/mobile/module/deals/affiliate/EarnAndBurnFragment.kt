/*
 * Runs a two-tab Earn/Burn screen. onViewCreated builds the tabs, shows the Earn child fragment,
 * wires swipe-to-refresh and asks the profile presenter for the customer profile and expiring
 * points. Presenter results come back through the CustomerProfileView and CheckinStatusView
 * callbacks, which fill the header texts and hide the progress overlay. TabSelectedListener and
 * RefreshListener call back into this fragment, and every view lookup goes through requireView().
 * The points balance is kept in AppSettings: it is read when the header is drawn and overwritten
 * by a check-in result.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import app.base.mvp.core.contract.BasePresenter
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.httpmanager.response.DailyCheckinResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.ExpirePointMasterResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBCustomerProfileResponseModel
import th.ac.pelnevex.mobile.module.deals.activity.EarnAndBurnActivity
import th.ac.pelnevex.mobile.module.deals.callbacks.CheckinStatusContract.CheckinStatusPresenter
import th.ac.pelnevex.mobile.module.deals.callbacks.CheckinStatusContract.CheckinStatusView
import th.ac.pelnevex.mobile.module.deals.callbacks.CustomerProfileContract
import th.ac.pelnevex.mobile.module.deals.callbacks.CustomerProfileContract.CustomerProfileView
import th.ac.pelnevex.mobile.module.deals.presenter.CustomerProfilePresenter
import th.ac.pelnevex.mobile.module.deals.presenter.DailyCheckinPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.formatShortDate

class EarnAndBurnFragment : BaseFragment(), CustomerProfileView, CheckinStatusView {
    // Presenter handed to the base fragment
    override fun createPresenter(): BasePresenter<*> {
        // Hands the profile presenter to the base fragment. The check-in presenter is not returned
        // here and is only reached through burnPresenter.
        return earnPresenter as BasePresenter<*>
    }

    /**
     * Set from the host context in onViewCreated. RefreshListener reads the activity's callback
     * through this field.
     */
    var earnAndBurnActivity: EarnAndBurnActivity? = null

    private var customerProfile: SCBCustomerProfileResponseModel? = null
    private var expirePoints: ExpirePointMasterResponseModel? = null

    /**
     * These markers are only stored in currentTab. They are distinct from the 0 and 1 tab
     * positions that TabSelectedListener switches on.
     */
    private val earnTab = 1234
    private val burnTab = 4321

    private val customerNameKey = "custName"

    /**
     * Starts on the Earn marker because onViewCreated shows the Earn child first. showEarnFragment
     * and showBurnFragment overwrite it.
     */
    private var currentTab = earnTab

    private var customerName = ""

    private var earnPresenter: CustomerProfileContract.CustomerProfilePresenter = CustomerProfilePresenter()
    /**
     * Receives this fragment at construction, during field initialization. RefreshListener calls
     * loadCheckinStatus on it, and the answer arrives in showCheckinResult or showNoCheckin.
     */
    internal var burnPresenter: CheckinStatusPresenter? = DailyCheckinPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_earn_and_burn_landing, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assumes the host is an EarnAndBurnActivity; any other host makes this cast throw.
        earnAndBurnActivity = context as EarnAndBurnActivity

        // These locals shadow the earnTab and burnTab fields inside this method. Earn is added
        // first and Burn second, so they sit at positions 0 and 1.
        val earnTab =
            requireView().findViewById<TabLayout>(R.id.earnAndBurnSelector).newTab().setText("Earn")
        requireView().findViewById<TabLayout>(R.id.earnAndBurnSelector).addTab(earnTab)
        val burnTab =
            requireView().findViewById<TabLayout>(R.id.earnAndBurnSelector).newTab().setText("Burn")
        requireView().findViewById<TabLayout>(R.id.earnAndBurnSelector).addTab(burnTab)
        requireView().findViewById<TabLayout>(R.id.earnAndBurnSelector).tabGravity = TabLayout.GRAVITY_FILL

        // The listener is attached after the tabs are added, so the automatic selection of the
        // first tab does not reach it. For that reason showEarnFragment is called directly below.
        requireView().findViewById<TabLayout>(R.id.earnAndBurnSelector).addOnTabSelectedListener(
            TabSelectedListener(this)
        )

        showEarnFragment()

        // English text is used only when the stored language is exactly "en"; any other value gets
        // the Thai text.
        requireView().findViewById<TextView>(R.id.tvLinkAs).text =
            if ("en" == AppSettings.getInstance().language)
                "Link as" else "เชื่อมกับ"

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeForEaB)
            .setOnRefreshListener(
                RefreshListener(this)
            )

        // Both requests go through the profile presenter. Only the profile result, in
        // showCustomerProfile, hides the progress overlay.
        earnPresenter.loadCustomerProfile()
        earnPresenter.loadExpiredPoints()
    }

    private fun showEarnFragment() {
        currentTab = earnTab
        // Replaces the child in fragmentContainer under the tag "EarnFragment", so each Earn
        // selection builds a new EarnFragment.
        CommonUtils.replaceFragment(childFragmentManager,
            EarnFragment.newInstance(), R.id.fragmentContainer, "EarnFragment")
    }

    private fun updateProfileViews() {
        // Does nothing until a profile has arrived, so the call from onResume leaves the views
        // untouched before the first load.
        customerProfile?.let { customerProfile ->
            requireView().findViewById<TextView>(R.id.tvPoint).text =
                CommonUtils.formatCompactNumber(AppSettings.getInstance().points)
            requireView().findViewById<TextView>(R.id.tvRewardPointLabel).text = CommonUtils
                .getPointsLabel(AppSettings.getInstance().points)

            // In the Thai case, the locals named with En hold the Thai fields.
            val firstNameEn = if ("en" == AppSettings.getInstance().language)
                customerProfile.data?.firstNameEn
            else customerProfile.data?.firstNameTh

            val lastNameEn = if ("en" == AppSettings.getInstance().language)
                customerProfile.data?.lastNameEn
            else customerProfile.data?.lastNameTh

            // A null name field is interpolated as the literal text null, so a missing last name
            // shows as the first name followed by "null".
            customerName =
                "$firstNameEn $lastNameEn"
            requireView().findViewById<TextView>(R.id.tvCustomerName).text = customerName

            // The error box shows only when easyErrorMsg is non-empty. A null data object counts
            // as empty and hides the box.
            requireView().findViewById<LinearLayout>(R.id.errorAlertBox).visibility =
                if (customerProfile.data?.easyErrorMsg.isNullOrEmpty()
                ) View.GONE else View.VISIBLE
        }
    }

    override fun showEmpty() {
        // Only the progress overlay is hidden; header texts from earlier loads stay as they are.
        requireView().findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
    }

    override fun showExpiredPoints(expirePointMaster: ExpirePointMasterResponseModel?) {
        expirePoints = expirePointMaster
        // Without an expiry message the box is hidden and the method returns. The texts below are
        // therefore set only when both data and expireMsg are present.
        if (expirePoints?.data?.expireMsg != null) {
            requireView().findViewById<LinearLayout>(R.id.expireBox).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.expireBox).visibility = View.GONE
            return
        }

        expirePoints?.data?.also { expirePoint ->
            requireView().findViewById<TextView>(R.id.tvExpiredAnnounce).text =
                "${expirePoint.expireMsg} ${expirePoint.expireDtm?.let { formatShortDate(it, context) } ?: ""}"
            requireView().findViewById<TextView>(R.id.tvExpirePoint).text =
                "${CommonUtils.formatCompactNumber(expirePoint.expirePoint)} ${CommonUtils
                    .getPointsLabel(
                        expirePoint.expirePoint!!
                    )}"
        }
    }

    override fun showCustomerProfile(customerProfile: SCBCustomerProfileResponseModel?) {
        // Stored so that onResume can redraw the header later. A null profile leaves the header
        // untouched but still hides the overlay.
        this.customerProfile = customerProfile

        updateProfileViews()
        requireView().findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
    }

    override fun showCheckinResult(checkinResponse: DailyCheckinResponseModel) {
        // The new total overwrites the shared balance, and a missing data object or totalPoint
        // throws. Only tvPoint is refreshed; the points label keeps its old text until
        // updateProfileViews runs.
        AppSettings.getInstance().points = checkinResponse.data?.totalPoint!!
        requireView().findViewById<TextView>(R.id.tvPoint).text =
            CommonUtils.formatCompactNumber(AppSettings.getInstance().points)
        requireView().findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
    }

    override fun showNoCheckin() {
        requireView().findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Redraws the header when the fragment returns, picking up any balance changed in
        // AppSettings in the meantime.
        updateProfileViews()
    }

    companion object {
        fun newInstance() = EarnAndBurnFragment()

        /**
         * TabSelectedListener uses these entry points to reach the private show methods.
         */
        fun onEarnTabSelected(fragment: EarnAndBurnFragment) {
            fragment.showEarnFragment()
        }

        fun onBurnTabSelected(fragment: EarnAndBurnFragment) {
            fragment.showBurnFragment()
        }
    }

    private fun showBurnFragment() {
        currentTab = burnTab
        // A new BurnFragment with an empty argument bundle replaces the current child, tagged
        // "BurnFragment".
        val burnFragment = BurnFragment()
        burnFragment.arguments = Bundle()
        CommonUtils.replaceFragment(
            childFragmentManager,
            burnFragment, R.id.fragmentContainer, "BurnFragment"
        )
    }
}
