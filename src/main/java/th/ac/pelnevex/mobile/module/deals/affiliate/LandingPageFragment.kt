/*
 * Shows a list of landing deals and runs the welcome, daily check-in and SCB status dialogs around
 * it. When the view is created, the presenter is asked to load deals, and showLandingDeal then
 * binds them to the recycler view through a new adapter. On every resume, the fragment may build
 * one dialog and refresh the check-in status. The welcome dialog's close button chains on to the
 * check-in dialog. Both dialogs share the single dialog field, so showDialog, dismissDialog and
 * showCheckin act on whichever dialog was assigned last. Check-in results save the new point total
 * and rebind the adapter's first row.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import app.base.mvp.core.contract.BasePresenter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.httpmanager.response.DailyCheckinResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.LandingDealResponse
import th.ac.pelnevex.mobile.httpmanager.response.SCBAuthorizeResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBStatusResponseModel
import th.ac.pelnevex.mobile.module.deals.activity.LandingPageActivity
import th.ac.pelnevex.mobile.module.deals.adapter.LandingAdapter
import th.ac.pelnevex.mobile.module.deals.callbacks.CheckinContract
import th.ac.pelnevex.mobile.module.deals.callbacks.CheckinStatusContract
import th.ac.pelnevex.mobile.module.deals.landing.DealsBannerViewHolder
import th.ac.pelnevex.mobile.module.deals.presenter.DailyCheckinPresenter
import th.ac.pelnevex.mobile.module.deals.presenter.LandingPresenter
import th.ac.pelnevex.mobile.module.deals.showOneButtonDialog
import th.ac.pelnevex.mobile.utils.AppSettings

class LandingPageFragment : BaseFragment() ,CheckinContract.CheckinView, CheckinStatusContract.CheckinStatusView, DealsBannerViewHolder.OnScbAppCheckListener {

    private var listener: FragmentInteractionListener? = null
    private var land: LandingDealResponse? = null
    private var dealAdapter: LandingAdapter? = null
    /**
     * Reassigned by onViewCreated, onResume and buildCheckinDialog; only the most recent dialog
     * can be shown or dismissed through this field.
     */
    private var dialog: Dialog? = null
    /**
     * Set only when the welcome branch runs; after that, later resumes build neither the welcome
     * nor the check-in dialog.
     */
    private var welcomeShown:Boolean = false

    /**
     * Created with the fragment and handed to the base class through createPresenter, so it is the
     * same instance used for deals, check-in and SCB calls.
     */
    private var presenter: CheckinContract.CheckinPresenter? = LandingPresenter()

    override fun createPresenter(): BasePresenter<*>? {
        return presenter as BasePresenter<*>?
    }

    private var statusPresenter: CheckinStatusContract.CheckinStatusPresenter? = DailyCheckinPresenter(this)


    /**
     * Every call builds a fresh adapter and replaces the old one; view!! means this must arrive
     * while the fragment still has a view.
     */
    override fun showLandingDeal(landing: LandingDealResponse) {
        land = landing
        dealAdapter = LandingAdapter(this)
        dealAdapter?.landingData = land!!

        view!!.findViewById<RecyclerView>(R.id.rvDeal).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rvDeal).adapter = dealAdapter

    }

    /**
     * Reached from the banner holder's SCB app check; the answer comes back through
     * showSCBAuthorize.
     */
    override fun onScbAppChecked() {
        presenter?.authorizeSCB()
    }

    /**
     * Opens the returned callback data as a URI with ACTION_VIEW, letting the system pick the app
     * that handles it.
     */
    override fun showSCBAuthorize(result: SCBAuthorizeResponseModel) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(result.data?.callbackData)
        startActivity(intent)
    }

    override fun showNoCheckin() {
        // No check-in result: the points on show stay as they are.
    }

    override fun showCheckinSCBStatus(response: SCBStatusResponseModel?) {
        // One-button dialog with an empty title and the response description as its message; the
        // button press goes to StatusCallback.
        CommonUtils.showOneButtonDialog(context,"",response?.description,"ok",StatusCallback)
    }


    /**
     * Builds and shows the dialog only when check-in is enabled, the SCB app is installed and
     * loginEasyFlag is set. Whether or not it shows, the showDailyCheckin setting is cleared
     * afterwards, so the dialog appears at most once until that setting is turned on again.
     */
    private fun buildCheckinDialog() {
        if(AppSettings.getInstance().showDailyCheckin && AppSettings.getInstance().isAppInstalled("com.scb.phone", context)) {
        if(AppSettings.getInstance().loginEasyFlag) {


        dialog = Dialog(context)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
            dialog?.setContentView(R.layout.daily_checkin_dialog)
        dialog?.window?.setBackgroundDrawableResource(R.drawable.round_white_background)

        dialog?.findViewById<RelativeLayout>(R.id.dailyBigBox)?.visibility = View.VISIBLE

        dialog?.findViewById<TextView>(R.id.dailyMsg)?.text = AppSettings.getInstance().msgDailyCheckin
        // The button label is English only when the language setting equals "en"; every other
        // value gets the Thai label.
        dialog?.findViewById<Button>(R.id.btnToDailyCheckIn)?.text = if (AppSettings.getInstance().language == "en") { "Check-in"
                } else {
            "เช็คอิน"
        }
        dialog?.findViewById<Button>(R.id.btnToDailyCheckIn)?.setOnClickListener { presenter?.checkin() }
        dialog?.findViewById<ImageView>(R.id.btnCloseDialog)?.setOnClickListener {
            dismissDialog()
        }

        showDialog()
                }
        }
        AppSettings.getInstance().setShowDailyCheckin(false)
    }

    /**
     * Stores the total from the response; the !! throws if the response has no data or no total.
     * Row 0 is rebound so it can show the new value.
     */
    override fun showCheckinResult(response: DailyCheckinResponseModel) {
        AppSettings.getInstance().points = response.data?.totalPoint!!
        dealAdapter?.notifyItemChanged(0)

    }

    /**
     * Marks the open dialog as done: a finished-coin image and a greyed, disabled button. This
     * needs the current dialog to contain imgBigCoin, or the !! throws.
     */
    override fun showCheckin(dailyCheckin: DailyCheckinResponseModel) {

        Glide.with(this).load(R.drawable.img_daily_coin_done).into(dialog?.findViewById<ImageView>(R.id.imgBigCoin)!!)
        dialog?.findViewById<Button>(R.id.btnToDailyCheckIn)?.isEnabled = false
        dialog?.findViewById<Button>(R.id.btnToDailyCheckIn)?.setBackgroundResource(R.drawable.bg_checkin_grey)

        dealAdapter?.notifyItemChanged(0)

        AppSettings.getInstance().points = dailyCheckin.data?.totalPoint!!
        AppSettings.getInstance().setShowDailyCheckin(false)
    }
    private fun showDialog() {
        dialog?.show()
    }
    fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * The host must implement FragmentInteractionListener; any other host makes attaching fail
     * with a RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_landing_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with a blank dialog so dismissDialog has a target before any real dialog is
        // built. The cast below throws if the host is not LandingPageActivity.
        dialog = Dialog(context)
        presenter?.loadLandingDeal()
        (context as LandingPageActivity).landingFragment = this
    }

    override fun onDestroyView() {
        // Closes any open dialog before the view goes, so its window does not outlive the view.
        dismissDialog()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    /**
     * First resume with showFirstLoginEasy set: builds the welcome dialog and marks it shown.
     * First resume without it: goes to the check-in dialog. Either way, the status check below
     * runs on every resume.
     */
    override fun onResume() {
        super.onResume()
        if(!welcomeShown) {
            if (AppSettings.getInstance().showFirstLoginEasy) {
                welcomeShown = true
            dialog = Dialog(context)
                dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setContentView(R.layout.daily_checkin_dialog)
            dialog?.window?.setBackgroundDrawableResource(R.drawable.round_white_background)
                dialog?.findViewById<TextView>(R.id.dailyTitleLabel)?.text = "Welcome points"
                dialog?.findViewById<TextView>(R.id.dailyMsg)?.text =
                    AppSettings.getInstance().msgFirstLoginEasy
                dialog?.findViewById<ImageView>(R.id.imgBigCoin)
                Glide.with(context).load(R.drawable.welcome_box).into(dialog?.findViewById<ImageView>(R.id.imgBigCoin)!!)

                dialog?.findViewById<Button>(R.id.btnToDailyCheckIn)?.visibility = View.GONE

                // Back press cannot close it; only the close button does, which also leads on to
                // check-in.
                dialog?.setCancelable(false)


                    dialog?.findViewById<ImageView>(R.id.btnCloseDialog)?.setOnClickListener(CloseDialogClickListener(this))



                // Even when built, the welcome dialog is shown only if loginEasyFlag is also set.
                if(AppSettings.getInstance().showFirstLoginEasy) {
                    if(AppSettings.getInstance().loginEasyFlag) {
                        showDialog()
                    }

                }
        }
            else {
            buildCheckinDialog()
        }
        }
            if (CommonUtils.isNetworkAvailable(context)) {
                // The status is loaded only after showLandingDeal has created the adapter, so a
                // resume before deals arrive skips it.
                if(dealAdapter != null) {
                    statusPresenter?.loadCheckinStatus()
                }
            }
            else {
                CommonUtils.showNoInternetDialog(context)
            }

    }

    interface FragmentInteractionListener

    companion object {
        fun newInstance() = LandingPageFragment()
    }

    /**
     * Receives the tag of the button pressed in the status dialog; only "Positive" has a branch.
     */
    private object StatusCallback: (String) -> Unit {
        override fun invoke(tag: String) {
            when (tag) {
                "Positive" -> {

                }
            }
        }

    }
    // Closes the welcome dialog and goes on to the daily check-in dialog
    private class CloseDialogClickListener(val fragment: LandingPageFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.dismissDialog()
            fragment.showDailyCheckinDialog()
        }
    }

    /**
     * Used by CloseDialogClickListener to reach the private builder from outside the fragment's
     * own members.
     */
    private fun showDailyCheckinDialog () {
        buildCheckinDialog()
    }
}
