/*
 * Shows one deal's details and runs its redemption. onCreate reads the intent extras and asks for
 * fine location. It then requests the deal from the presenter: deletePoints(dealRedeemId) when
 * whichPage is "redeemFromHist", otherwise loadPoints(dealId). Swipe refresh and onActivityResult
 * repeat the same choice. The redeem button opens a confirm dialog, and its positive answer sends
 * a presenter request, shows the progress overlay and logs an analytics event. The presenter
 * answers through the show…Message callbacks, which hide progress and show a one-button dialog
 * whose code decides whether to close, stay or reload.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import kotlinx.android.synthetic.main.activity_deal_detail.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.ContentModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.DealDetailModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.module.deals.adapter.DealDetailAdapter
import th.ac.pelnevex.mobile.module.deals.callbacks.PointsContract
import th.ac.pelnevex.mobile.module.deals.presenter.DealDetailPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import android.support.v7.widget.Toolbar

class DealDetailActivity : BaseActivity(), PointsContract.PointsView {
    private var merchantName: String? = null
    private var layoutManager: LinearLayoutManager? = null
    private var locationGranted = false

    private var dealDetailObj: ContentModelResponse? = null

    /**
     * Built when the activity is constructed, with this activity as its view. The nested listener
     * classes reach it through their activity reference.
     */
    private val presenter: PointsContract.PointsPresenter =
            DealDetailPresenter(this)

    /**
     * Nullable until the deal has loaded. The redeem click returns early while it or its
     * dealTypeCode is null.
     */
    var dealDetail: DealDetailModelResponse? = null
    lateinit var dealDetailAdapter: DealDetailAdapter
    /**
     * Stays 0 when the intent has no "dealId" extra.
     */
    var dealId: Int = 0
    var dealType: String? = null
    /**
     * In the history flow, a null value makes loading and refreshing do nothing.
     */
    var dealRedeemId: Int? = null
    var whichPage: String? = null
    /**
     * Shown on the button when it or the deal's dealMsgRedeemAgain is non-empty. Refresh clears it
     * so the default label can return.
     */
    var redeemText: String? = null
    /**
     * Sent as the second argument of loadPointsRange by RedeemConfirmClickListener.
     */
    var selectedIndex: Int = 0

    /**
     * Matched in onRequestPermissionsResult to recognise this screen's own location request.
     */
    private val locationRequestCode = 10001

    fun getContext(): Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deal_detail)
        // Set at once so the caller receives RESULT_OK however the screen closes, including on
        // back press.
        setResult(Activity.RESULT_OK)

        hideProgress()

        // hasExtra returns a non-null Boolean, so each let block runs whenever the intent exists,
        // even when the key is absent. Absent int keys then read as 0. For example, dealRedeemId
        // becomes 0 rather than staying null.
        intent?.hasExtra("dealDetailObj")?.let {
            dealDetailObj = intent.getParcelableExtra<ContentModelResponse>("dealDetailObj")
        }
        intent?.hasExtra("dealId")?.let {
            dealId = intent.getIntExtra("dealId", 0)
        }
        intent?.hasExtra("dealType")?.let {
            dealType = intent.getStringExtra("dealType")
        }
        intent?.hasExtra("whichPage")?.let {
            whichPage = intent.getStringExtra("whichPage")
        }
        intent?.hasExtra("dealRedeemId")?.let {
            dealRedeemId = intent.getIntExtra("dealRedeemId", 0)
        }

        //check the location permission
        if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous. locationGranted stays false until
            // onRequestPermissionsResult reports a grant.
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                    locationRequestCode
            )
        } else {
            locationGranted = true
        }

        refreshOnDetail.setOnRefreshListener(RefreshListener(this))

        // "redeemFromHist" marks entry from redeem history, where the deal is fetched by its
        // redeem id rather than its deal id.
        if (whichPage == "redeemFromHist") {
            dealRedeemId?.let { presenter.deletePoints(it) }
        } else {
            presenter.loadPoints(dealId)
        }

        // The button starts hidden.
        btnRedeem.visibility = View.GONE

        // Both labels are chosen once at creation, so a later language change does not alter them.
        val txtConfirm: String = if (AppSettings.getInstance().language == "en") "Confirm" else "ยืนยัน"
        val txtCancel: String = if (AppSettings.getInstance().language == "en") "Cancel" else "ยกเลิก"

        btnRedeem.setOnClickListener {
            // Only the "PRIVILEGE" and "REWARD" type codes open a dialog. Any other code does
            // nothing.
            when (dealDetail?.data?.dealTypeCode ?: return@setOnClickListener) {
                "PRIVILEGE" -> {
                    val title: String = this.resources.getString(R.string.pop_up_title)
                    CommonUtils.showTwoButtonDialog(
                            activity = this,
                            title = title,
                            message = "",
                            positiveBtnText = txtConfirm,
                            negativeBtnText = txtCancel
                    ) { status ->
                        when (status) {
                            "Positive" -> {
                                // A privilege uses dealId from the intent, not the id of the
                                // loaded deal.
                                presenter?.cancelRedeem(dealId)
                                showProgress()
                                trackRedeemSelect(this)
                            }
                            "Negative" -> {
                            }
                        }
                    }
                }
                "REWARD" -> {
                    var title: String
                    var message: String
                    // Built in the current language. The history flow asks for use now, and the
                    // normal flow states the point cost.
                    if (whichPage == "redeemFromHist") {
                        title = if (AppSettings.getInstance().language == "en") "Confirm to use now" else "ยืนยันใช้ตอนนี้"
                        message = "Use this reward!"
                    } else {
                        title = if (AppSettings.getInstance().language == "en") "Redeem with" else "ใช้"
                        // For an English deal needing N points, the text becomes "Redeem with " +
                        // formatted N + " " + points label + " ".
                        title += " " + CommonUtils.formatInteger(dealDetail?.data?.dealPointsRequired) + " "
                        // Throws when dealPointsRequired is null, because of the non-null
                        // assertion.
                        title += CommonUtils.getPointsLabel(dealDetail?.data?.dealPointsRequired!!) + " "
                        title += if (AppSettings.getInstance().language == "en") "" else "เพื่อแลกรีวอร์ด"
                        message = "Get this reward!"
                    }
                    // The short message string is passed as the dialog title and the built text as
                    // its body.
                    CommonUtils.showTwoButtonDialog(
                            activity = this,
                            title = message,
                            message = title,
                            positiveBtnText = txtConfirm,
                            negativeBtnText = txtCancel
                    ) { status ->
                        when (status) {
                            "Positive" -> {
                                // The intent's dealRedeemId is preferred, and the loaded deal's
                                // dealRedeemId is the fallback. Every branch asserts the loaded
                                // dealId is non-null.
                                if (whichPage == "redeemFromHist") {
                                    if (dealRedeemId != null) {
                                        presenter?.loadPointsRange(dealDetail?.data?.dealId!!, dealRedeemId!!) // Redeem from history page
                                    } else {
                                        presenter?.loadPointsRange(dealDetail?.data?.dealId!!, dealDetail?.data?.dealRedeemId!!) // Redeem from history page
                                    }
                                } else {
                                    presenter?.redeemPoints(dealDetail?.data?.dealId!!) // Normal redeem
                                }
                                // The overlay stays up until a presenter callback reaches
                                // hideProgress.
                                showProgress()
                                trackRedeemSelect(this)
                            }
                            "Negative" -> {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Swipe handler that repeats onCreate's load choice. It does not end the spinner itself.
     * stopRefreshing does that.
     */
    private class RefreshListener(private val activity: DealDetailActivity) : SwipeRefreshLayout.OnRefreshListener {

        override fun onRefresh() {
            // Cleared so updateRedeemButton falls back to the default or server label after the
            // reload.
            activity.redeemText = null

            if (activity.whichPage == "redeemFromHist") {
                activity.dealRedeemId?.let { activity.presenter.deletePoints(it) }
            } else {
                activity.presenter.loadPoints(activity.dealId)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == locationRequestCode) {
            // An empty grantResults array, as when the request is interrupted, counts as not
            // granted.
            locationGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * showDealAlert, showDealMessage and showRedeemMessage behave identically: they hide progress,
     * then show the response dialog.
     */
    fun showDealAlert(response: MessageModelResponse, alert: String) {
        hideProgress()
        showMessageDialog(response, alert)
    }

    fun showDealMessage(response: MessageModelResponse, message: String) {
        hideProgress()
        showMessageDialog(response, message)
    }

    fun showRedeemMessage(response: MessageModelResponse, message: String) {
        hideProgress()
        showMessageDialog(response, message)
    }

    /**
     * The title is the response message in the current language. The second argument is a code
     * that decides what OK does.
     */
    fun showMessageDialog(response: MessageModelResponse, message: String) {
        var title: String? = ""
        var positiveButtonLabel = ""
        if (AppSettings.getInstance().language == "en") {
            title = response.messageEn
            positiveButtonLabel = "OK"
        } else {
            title = response.messageTh
            positiveButtonLabel = "ตกลง"
        }
        CommonUtils.showOneButtonDialog(activity = this,
                title = title,
                message = "",
                positiveBtnText = positiveButtonLabel) { status ->
            when (status) {
                "Positive" -> {
                    // "RED004" and "RED001" close the screen, and "noInternet" only hides
                    // progress. Any other code reloads by dealId, even in the history flow, where
                    // refresh would use deletePoints.
                    if (message == "RED004") {
                        finish()
                    } else if (message == "RED001") {
                        finish()
                    } else if (message == "noInternet") {
                        hideProgress()
                    } else {
                        presenter.loadPoints(dealId)
                    }
                }
            }
        }
    }

    /**
     * Runs only for RESULT_OK. Request 1287 reloads the deal when shouldReloadOnResult is true,
     * and request 1324 closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1287) {
                if (shouldReloadOnResult) {
                    if (whichPage == "redeemFromHist") {
                        dealRedeemId?.let { presenter.deletePoints(it) }
                    } else {
                        presenter.loadPoints(dealId)
                    }
                }
            } else if (requestCode == 1324) {
                finish()
            }
        }
        // Runs for every result, including cancelled ones.
        updateRedeemButton()
    }

    /**
     * Sets the toolbar title to the merchant name in the current language and wires its back
     * button. A null name leaves the title empty.
     */
    fun createProgressDialog() {
        merchantName =
                if (AppSettings.getInstance().language == "en") dealDetail?.data?.merchantNameEn else dealDetail?.data?.merchantNameTh
        // The toolbar becomes the action bar before its back listener is attached.
        setSupportActionBar(toolbar)
        dealDetailToolbar.text = merchantName
        // create back btn
        toolbar.setupToolbarWithListener(View.OnClickListener {
            onBackPressed()
        })
    }

    /**
     * Each call builds a new layout manager and adapter for the current data. Nothing happens when
     * data is null.
     */
    fun setupRecyclerView() {
        if (dealDetail?.data != null) {
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            dealDetailAdapter = DealDetailAdapter(dealDetail?.data ?: return)
            rvDealDetail.layoutManager = layoutManager
            rvDealDetail.adapter = dealDetailAdapter
        }
    }

    /**
     * The login check comes first and applies only to rewards. The later branch asserts
     * isCanRedeem non-null, so it throws when the deal has not loaded.
     */
    fun updateRedeemButton() {
        if (!AppSettings.getInstance().isLoggedIn && dealDetail?.data?.dealTypeCode == "REWARD") {  // Must be logged in for redeem rewards
            btnRedeem.isEnabled = false
            tvBtnRedeem.text = if (AppSettings.getInstance().language == "en") "Please log in to redeem" else "กรุณาล็อกอินเพื่อแลกรีวอร์ด"
        } else if (dealDetail?.data?.isCanRedeem!!) {
            btnRedeem.isEnabled = true
            // In the history flow, a redeemable deal always shows the use-now label and ignores
            // redeemText.
            if (whichPage == "redeemFromHist") {
                tvBtnRedeem.text = if (AppSettings.getInstance().language == "en") "Use Now" else "ใช้ตอนนี้"
            } else {
                if (dealDetail?.data?.dealMsgRedeemAgain.isNullOrEmpty() && redeemText.isNullOrEmpty()) {
                    tvBtnRedeem.text = if (AppSettings.getInstance().language == "en") "Redeem" else "แลกซื้อ"
                } else {
                    tvBtnRedeem.text = redeemText
                }
            }
        } else {
            btnRedeem.isEnabled = false
            // A disabled button shows the server's error message, or the plain redeem label when
            // there is none.
            tvBtnRedeem.text = dealDetail?.data?.dealErrorMsg ?: if (AppSettings.getInstance().language == "en") "Redeem" else "แลกซื้อ"
        }
    }

    fun stopRefreshing(){
        // Ends the swipe spinner that RefreshListener leaves running.
        refreshOnDetail.isRefreshing = false
    }

    fun showProgress(){
            // Both views are always toggled together by showProgress and hideProgress.
            progressProtect.visibility = View.VISIBLE
            progressBarDealDetail.visibility = View.VISIBLE
    }

    override fun hideProgress(){
        progressProtect.visibility = View.GONE
        progressBarDealDetail.visibility = View.GONE
    }

    class DismissDialogClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
        /**
         * Only dismisses the given bottom sheet dialog.
         */
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * This class handles the confirm redeem point when user click on the confirm button
     */
    class RedeemConfirmClickListener(private val activity: DealDetailActivity, private val dialog: BottomSheetDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Progress is shown before the request so the overlay covers the wait. The sheet is
            // dismissed afterwards. A null deal or dealId throws.
            activity.showProgress()
            activity.presenter?.loadPointsRange(activity.dealDetail?.data?.dealId!!, activity.selectedIndex)
            dialog.dismiss()
        }
    }

    /**
     * Empty Bottom Sheet Callback
     */
    class EmptyBottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        /**
         * Both callbacks are empty, so a bottom sheet using this callback ignores slide and state
         * changes.
         */
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        override fun onStateChanged(bottomSheet: View, newState: Int) {}
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning from another screen counts as a new view.
        UniversityAnalyticUtils.getInstance().trackScreen(this, Constants.ScreenNames.dealDetailScreen) // Analytics tracking
    }

    companion object {
        /**
         * Sends dealName, dealCategory, dealType and dealPoints. They default to "", and an unset
         * dealType is sent as the text "null" by toString.
         */
        fun trackRedeemSelect(activity: DealDetailActivity) {
            UniversityAnalyticUtils.getInstance().trackEvent("DealsRedeem_select", hashMapOf(
                    Constants.ParamKeys.dealTitle to activity.dealName,
                    Constants.ParamKeys.merchantName to activity.dealCategory,
                    Constants.ParamKeys.dealCategory to activity.dealType.toString(),
                    Constants.ParamKeys.dealPoints to activity.dealPoints
            ))
        }
    }

    var dealName: String = ""
    var dealCategory: String = ""
    var dealPoints: String = ""
    /**
     * Checked only for request 1287 in onActivityResult.
     */
    var shouldReloadOnResult: Boolean = true

    /** The answer of a privilege redemption (RED001, RED004 or another failure code). */
    fun showPrivilegeMessage(response: MessageModelResponse, message: String) {
        hideProgress()
        showMessageDialog(response, message)
    }

    /** The detail screen's two-button dialog, named as its callers name the arguments. */
    private fun CommonUtils.showTwoButtonDialog(activity: Activity, title: String, message: String, positiveBtnText: String,
                                                negativeBtnText: String, callback: ((String) -> Unit)?) =
            showTwoButtonDialog(activity as Context, title, message, positiveBtnText, negativeBtnText, callback)

    /** The detail screen's one-button dialog; a missing title shows as none. */
    private fun CommonUtils.showOneButtonDialog(activity: Activity, title: String?, message: String, positiveBtnText: String,
                                                callback: ((String) -> Unit)?) =
            showOneButtonDialog(activity as Context, title ?: "", message, positiveBtnText, callback)

    /** BaseActivity.setupToolbarWithListener on this toolbar. */
    @JvmName("setupToolbarWithOwnListener")
    private fun Toolbar.setupToolbarWithListener(listener: View.OnClickListener) =
            this@DealDetailActivity.setupToolbarWithListener(this, listener)
}
