/*
 * Shows a deal's redemption screen. It reads a redeem response, a deal id and a source page from
 * the launching intent, then either lays out the payment section at once or asks the presenter for
 * the response by deal id. updatePaymentSection chooses the code or easy fragment from the
 * response's isCode and isEasy flags and shows or hides the pay-by-app box to match. setupPayBySCB
 * enables that box's button only before the response's expiry time and sends clicks to an external
 * app or its store page. redeemResponse is the state shared by the fragments, the merchant label
 * and the analytics helper, so it should be set before they run.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.RedeemResponseModel
import th.ac.pelnevex.mobile.module.deals.affiliate.RedeemByCodeFragment
import th.ac.pelnevex.mobile.module.deals.affiliate.RedeemEasyFragment
import th.ac.pelnevex.mobile.module.deals.callbacks.ContractView
import th.ac.pelnevex.mobile.module.deals.presenter.DealRedeemPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import io.b.*
import android.support.v4.app.b
import android.support.v4.app.d

class DealRedeemActivity : BaseActivity(),ContractView {
    fun getContext(): Context {
        return this
    }

    /**
     * Comes from the "dealId" extra, or 0 if the extra holds no int, and is used only on the
     * history path to request the response.
     */
    private var dealId: Int? = null
    private var pendingRefresh = false
    private var codeFragmentTransaction: FragmentTransaction? = null
    private var easyFragmentTransaction: FragmentTransaction? = null
    private var whichPage = ""
    /**
     * Built during field initialisation, with this activity passed in as its view.
     */
    private var presenter: DealRedeemPresenter? = DealRedeemPresenter(this)
    private val redeemByEasyKey = "redeemByEasy"
    private val redeemByCodeKey = "redeemByCode"

    interface RedeemListener {
        fun onRedeemResponse(response: RedeemResponseModel)
    }

    /**
     * Read with safe calls throughout, so a null response skips the expiry check and the listener
     * calls.
     */
    var redeemResponse: RedeemResponseModel? = null
    var listener: RedeemListener?=null

    /**
     * Starts a support fragment transaction on redeemContainer with a RedeemByCodeFragment made
     * from the current redeemResponse under the tag "redeemByCodeFragment", and keeps it in
     * codeFragmentTransaction for hideCodeFragment.
     */
    private fun showCodeFragment() {
        codeFragmentTransaction = supportFragmentManager.beginTransaction()
                .b(R.id.redeemContainer, RedeemByCodeFragment.newInstance(redeemResponse),"redeemByCodeFragment")

        // With a refresh pending, clears the flag, stops the swipe spinner and hands
        // redeemResponse to listener instead of running the hide step.
        if (pendingRefresh) {
            pendingRefresh = false
            val swipeLayout = findViewById<SwipeRefreshLayout>(R.id.refreshOnPaymentMethod)
            swipeLayout.isRefreshing = false
            redeemResponse?.let {
                listener?.onRedeemResponse(it)
            }
        } else {
            hideCodeFragment()
        }

    }

    /**
     * Same steps as showCodeFragment, but for RedeemEasyFragment; on the non-pending path,
     * hideEasyFragment does not set the secure window flag.
     */
    private fun showEasyFragment() {
         easyFragmentTransaction = supportFragmentManager.beginTransaction()
                 .b(R.id.redeemContainer, RedeemEasyFragment.newInstance(redeemResponse),"redeemByEasyFragment")
        if (pendingRefresh) {
            pendingRefresh = false
            val swipeLayout = findViewById<SwipeRefreshLayout>(R.id.refreshOnPaymentMethod)
            swipeLayout.isRefreshing = false
            redeemResponse?.let {
                listener?.onRedeemResponse(it)
            }
        } else {
            hideEasyFragment()
        }
    }

    /**
     * Sets FLAG_SECURE before using the stored transaction, so from then on the window content is
     * kept out of screenshots and off non-secure displays.
     */
    private fun hideCodeFragment() {
        setSecureFlag()
        codeFragmentTransaction?.d()
    }

    private fun hideEasyFragment() {
        easyFragmentTransaction?.d()
    }



    private fun setSecureFlag() {
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    fun setupPayBySCB(url: String) {
        findViewById<RelativeLayout>(R.id.payBySCBBox).visibility = View.VISIBLE

        // Compares the expiry, converted with toLong, to the current epoch milliseconds. An expiry
        // 1000 ms ahead gives compareTo 1, so both button views are enabled, and 0 or less
        // disables them. With a null response or expiry, their enabled state is left as it was.
        redeemResponse?.data?.expireDtm?.toLong()?.compareTo(System.currentTimeMillis())?.let {
            if (it > 0) {
                findViewById<CardView>(R.id.btPayBySCB).isEnabled = true
                findViewById<AdjustableImageView>(R.id.icSCBInBtn).isEnabled = true
            } else {
                findViewById<CardView>(R.id.btPayBySCB).isEnabled = false
                findViewById<AdjustableImageView>(R.id.icSCBInBtn).isEnabled = false
            }
        }



        // The click chain runs the install check for the package, and its result reaches the
        // lambda below as isAppInstalled. The analytics event is sent before either branch.
        com.d.a.c.b_2.a(findViewById<CardView>(R.id.btPayBySCB))
                .c(500, TimeUnit.MILLISECONDS)
                .b { AppSettings.getInstance().isAppInstalled("com.scb.phone", this) }
                .a({ isAppInstalled ->
                    trackPayByEasySelect(this)
                    // !! requires a non-null check result. NEW_TASK with CLEAR_TASK starts the
                    // target in a fresh task.
                    if (isAppInstalled!!) {
                        var myIntent = Intent(Intent.ACTION_VIEW)
                        myIntent.data = Uri.parse(url)
                        myIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(myIntent)
                    } else {
                        // Without the app installed, opens the store listing for the same package
                        // through a view intent.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.scb.phone")))
                    }

                }) {
                }
    }

    /**
     * Sets the merchant label to the English name when the language setting is exactly "en", and
     * to the Thai name for any other value.
     */
    fun createProgressDialog() {
        findViewById<TextView>(R.id.tvMerchantName).text = if ("en" == AppSettings.getInstance().language) {
            redeemResponse?.data?.merchantNameEn
        } else {
            redeemResponse?.data?.merchantNameTh
        }
    }

    /**
     * isCode false with isEasy true gives the easy fragment and a visible box. Both false give the
     * code fragment with the box hidden. isCode true always gives the code fragment, with the box
     * shown only if isEasy is true, so isCode=true with isEasy=null hides it.
     */
    fun updatePaymentSection() {
        redeemResponse?.data?.let {
            // !! requires isCode, and on this branch isEasy, to be non-null. The else branch
            // compares isEasy with true, so null there counts as false.
            if (!it.isCode!!) {
                if (it.isEasy!!) {
                    showEasyFragment()
                    findViewById<RelativeLayout>(R.id.payBySCBBox).visibility = View.VISIBLE
                    findViewById<View>(R.id.shadowLine).visibility = View.VISIBLE
                } else {
                    showCodeFragment()
                    findViewById<RelativeLayout>(R.id.payBySCBBox).visibility = View.GONE
                    findViewById<View>(R.id.shadowLine).visibility = View.GONE
                }
            } else {
                showCodeFragment()
                if (it.isEasy == true) {
                    findViewById<RelativeLayout>(R.id.payBySCBBox).visibility = View.VISIBLE
                    findViewById<View>(R.id.shadowLine).visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.payBySCBBox).visibility = View.GONE
                    findViewById<View>(R.id.shadowLine).visibility = View.GONE
                }

            }
        }
    }

    /**
     * Turns off both the button card and its icon, as in the expired case of setupPayBySCB.
     */
    fun disablePayBySCB() {
        findViewById<CardView>(R.id.btPayBySCB).isEnabled = false
        findViewById<AdjustableImageView>(R.id.icSCBInBtn).isEnabled = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deal_redeem)
        // Setup Action Bar
        setSupportActionBar(findViewById(R.id.toolbar))

        findViewById<TextView>(R.id.dealDetailToolbar).text = "Deal Detail"

        setupToolbarWithListener(findViewById<Toolbar>((R.id.toolbar)), BackClickListener(this))


        // Sets the OK result first, so a later finish, including back navigation, reports it.
        setResult(Activity.RESULT_OK, Intent())

        if (intent != null && intent.hasExtra("whichPage")) {
            whichPage = intent.getStringExtra("whichPage")
        }

        if (intent != null && intent.hasExtra("dealRedeemObj")) {
            redeemResponse =  intent.getParcelableExtra<RedeemResponseModel>("dealRedeemObj")
        }

        if (intent != null && intent.hasExtra("dealId")) {
            dealId =  intent.getIntExtra("dealId",0)
        }


        // "redeemFromDetail" relies on the response passed in the intent, and "redeemFromHist"
        // asks the presenter using dealId. Any other value does neither.
        when(whichPage)
        {
            "redeemFromDetail"->{
                updatePaymentSection()
            }
            "redeemFromHist"->{
                dealId?.let {
                    presenter?.getResponseFromUrl(it)
                }

            }
        }


        // Runs on every path and reads redeemResponse as it stands now. On the history path, that
        // is only the extra, if one was passed.
        createProgressDialog()


        // Disable swipe to refresh
        val swipeLayout = findViewById<SwipeRefreshLayout>(R.id.refreshOnPaymentMethod)
        // Pull-to-refresh is off, but the show methods still reset the spinner when a refresh is
        // pending.
        swipeLayout.isEnabled = false


    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so coming back from the external app or store logs another
        // screen view.
        UniversityAnalyticUtils.getInstance().trackScreen(this, Constants.ScreenNames.dealRedeemScreen)

    }

    /**
     * Routes toolbar navigation clicks to onBackPressed, which only calls the superclass.
     */
    private class BackClickListener(private val activity: DealRedeemActivity) : View.OnClickListener {

        override fun onClick(view: View) {
            activity.onBackPressed()
        }
    }

    companion object {
        @JvmStatic
        fun trackPayByEasySelect(activity: DealRedeemActivity) {
            val dealTitleEn = if ("en" == AppSettings.getInstance().language) {
                activity.redeemResponse?.data?.dealTitleEn
            } else {
                activity.redeemResponse?.data?.dealTitleTh
            }
            val merchantNameEn = if ("en" == AppSettings.getInstance().language) {
                activity.redeemResponse?.data?.merchantNameEn
            } else {
                activity.redeemResponse?.data?.merchantNameTh
            }
            val dealType = activity.redeemResponse?.data?.dealTypeNameEn
            val dealCategory = activity.redeemResponse?.data?.dealCategoryNameEn



            // All fields go through toString, so a null is
            // sent as "null". The "En" variables hold Thai text when the language is not "en".
            UniversityAnalyticUtils.getInstance().trackEvent("DealsPaybyEasy_select", hashMapOf(
                    Constants.ParamKeys.dealTitle to dealTitleEn.toString(),
                    Constants.ParamKeys.merchantName to merchantNameEn.toString(),
                    Constants.ParamKeys.dealType to dealType.toString(),
                    Constants.ParamKeys.dealCategory to dealCategory.toString()))


        }
    }
}
