/*
 * Drives a deal detail screen: each public method sends one request through the deal API of
 * UniversityHttpManager and applies the reply to DealDetailActivity on the main thread. Requests
 * use the user id, access token and language code captured when the presenter is built. loadPoints
 * and deletePoints fill the screen from a DealDetailModelResponse, treating only "RED004" as a
 * message case. loadPointsRange, redeemPoints and cancelRedeem treat "RED001" and "RED004" as
 * message cases and a code containing "200" as success, and show any other code as a message.
 * Every error consumer clears the loading state and shows a no-internet dialog only for
 * UnknownResponseException.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import android.content.Intent
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.view.View
import android.widget.Button
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.constants.Constants.ParamKeys
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.UnknownResponseException
import th.ac.pelnevex.mobile.httpmanager.response.DealDetailModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.RedeemResponseModel
import th.ac.pelnevex.mobile.module.deals.activity.DealDetailActivity
import th.ac.pelnevex.mobile.module.deals.activity.DealDetailActivity.DismissDialogClickListener
import th.ac.pelnevex.mobile.module.deals.activity.DealDetailActivity.EmptyBottomSheetCallback
import th.ac.pelnevex.mobile.module.deals.activity.DealDetailActivity.RedeemConfirmClickListener
import th.ac.pelnevex.mobile.module.deals.activity.DealRedeemActivity
import th.ac.pelnevex.mobile.module.deals.callbacks.PointsContract
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.formatShortDate
import app.base.mvp.core.contract.MvpView

/**
 * Implements PointsContract.PointsPresenter for one DealDetailActivity; the Disposable that
 * subscribe returns is never kept, so a request runs to completion once started.
 */
class DealDetailPresenter(mView: DealDetailActivity) : PointsContract.PointsPresenter {

    /**
     * Every callback reaches the screen through activity?., so while this is null the UI steps are
     * skipped but the request itself still completes.
     */
    var activity: DealDetailActivity ? = mView
    /**
     * These three values are read once, when the presenter is built, so later changes in
     * AppSettings don't reach requests. The display code below re-reads language each time.
     */
    private val userId = AppSettings.getInstance().userId
    private val accessToken = AppSettings.getInstance().accessToken
    /**
     * Example: a stored language of "en" gives "EN"; "th", any other value or null gives "TH".
     */
    private val languageCode = if("en" == AppSettings.getInstance().language) "EN" else "TH"

    override fun detachView() {

    }

    override fun attachView(mvpView: MvpView) {

    }

    /**
     * Fetches deal detail with getDealDetail; dealApi!! means a null dealApi throws here in the
     * caller, where the other methods skip the request through ?. instead.
     */
    override fun loadPoints(id:Int) {
        UniversityHttpManager.getInstance().dealApi!!
                .getDealDetail(accessToken, userId, languageCode, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any>{
                    // With RxJava 2 consumers, anything thrown here (a failed cast or a !! on
                    // null) is routed to the error consumer below, which stops refreshing and shows
                    // nothing more unless it is an UnknownResponseException.
                    @Throws(Exception::class)
                    override fun accept(t: Any?) {
                        val response = t as DealDetailModelResponse
                        activity?.stopRefreshing()
                        // Only "RED004" is a message case here; every other code falls through to
                        // filling the screen, with no check for "200".
                        if(response.resultCode!! == "RED004"){
                            activity?.showMessageDialog(response.message!!,response.resultCode)
                        }else{
                            // When data is null the names and analytics are skipped, but the
                            // button, detail and list steps below still run.
                            activity?.let { mActivity ->
                                response.data?.let {
                                    // Only the title for the current language is forced with !!,
                                    // e.g. with language "th" a null dealTitleEn is never touched
                                    // but a null dealTitleTh throws into the error consumer.
                                    mActivity.dealName = if("en" == AppSettings.getInstance().language) it.dealTitleEn!! else it.dealTitleTh!!
                                    mActivity.dealCategory = if("en" == AppSettings.getInstance().language) it.merchantNameEn!! else it.merchantNameTh!!
                                    mActivity.dealPoints = it.dealCategoryNameEn
                                    // The event reads the fields just assigned, so it must stay
                                    // after them; dealType is read from the activity as it already
                                    // stands.
                                    UniversityAnalyticUtils.getInstance()
                                            .trackEvent("DealsDetail_select",
                                                    hashMapOf(ParamKeys.dealTitle to mActivity.dealName,
                                                            ParamKeys.merchantName to mActivity.dealCategory,
                                                            ParamKeys.dealType to mActivity.dealType.toString(),
                                                            ParamKeys.dealCategory to mActivity.dealPoints.toString() ))
                                }
                                // The redeem button is made visible only on this path, so a
                                // "RED004" reply leaves its visibility as it was.
                                val btnRedeem = mActivity.findViewById<CardView>(R.id.btnRedeem)
                                btnRedeem.visibility = View.VISIBLE
                                // dealDetail is assigned before the three activity calls below, so
                                // they run after this reply is in place.
                                mActivity.dealDetail = response
                                mActivity.findViewById<SwipeRefreshLayout>(R.id.refreshOnDetail).isRefreshing = false
                                mActivity.createProgressDialog()
                                mActivity.updateRedeemButton()
                                mActivity.setupRecyclerView()
                            }
                        }
                    }
                }, object : Consumer<Any>{
                    @Throws(Exception::class)
                    override fun accept(t: Any?) {
                        val error = t as Throwable
                        error.printStackTrace()
                        // Stops the pull-to-refresh state for every error, so the screen doesn't
                        // stay refreshing after a failure.
                        activity?.stopRefreshing()
                        // Other errors show nothing more to the user.
                        if(error is UnknownResponseException ){
                            // The message model carries Thai and English titles and messages, and
                            // "noInternet" is passed as the code.
                            activity?.showMessageDialog(MessageModelResponse("เกิดข้อผิดพลาด", "ไม่สามารถเชื่อมต่ออินเตอร์เน็ต กรุณาลองใหม่อีกครั้ง", "Something went wrong",
                                    "Internet not connect, please try again"),"noInternet")
                        }
                    }

                })
    }

    /**
     * Sends useNow for the deal id and count; on success it opens DealRedeemActivity for a result
     * with the whole reply as the "dealRedeemObj" extra.
     */
    override fun loadPointsRange(id:Int ,count: Int) {
        // With ?. a null dealApi skips the request, and nothing is shown.
        UniversityHttpManager.getInstance().dealApi
                ?.useNow(accessToken, userId, languageCode, id, count)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Consumer<Any>{
                    @Throws(Exception::class)
                    override fun accept(t: Any?) {
                        var response = t as RedeemResponseModel
                        // Both "RED001" and "RED004" go to showDealAlert; the when only picks
                        // which literal is passed along.
                        if(response.resultCode!! == "RED004" || response.resultCode!! == "RED001"){
                            when(response.resultCode!!){
                                "RED001" ->{
                                    activity?.showDealAlert(response.message!!,"RED001")
                                }
                                "RED004" ->{
                                    activity?.showDealAlert(response.message!!,"RED004")
                                }
                            }
                        }else{
                            // This uses contains, not equals, so "200" or any longer code holding
                            // "200" counts as success; a null resultCode never reaches here
                            // because the !! above has already thrown.
                            if(response.resultCode?.contains("200")!!){
                                activity?.let { mActivity ->
                                    mActivity.hideProgress()
                                    val btnRedeem = mActivity.findViewById<CardView>(R.id.btnRedeem)
                                    // Enabled unless isCanRedeem is explicitly false: true, null
                                    // or a null data all leave the button enabled.
                                    btnRedeem.isEnabled = response.data?.isCanRedeem != false

                                    val intent = Intent(mActivity, DealRedeemActivity::class.java)
                                    intent.putExtra("whichPage","redeemFromDetail")
                                    intent.putExtra("dealRedeemObj",response)
                                    intent.putExtra("dealId",mActivity.dealId)
                                    // The request code depends on which page opened this screen:
                                    // "redeemFromHist" gets 1324, anything else gets 1287.
                                    if(mActivity.whichPage == "redeemFromHist"){
                                        mActivity.startActivityForResult(intent, 1324)
                                    }else{
                                        mActivity.startActivityForResult(intent, 1287)
                                    }
                                }
                            }
                            else{
                                // Any other code that contains neither "200" nor a message case is
                                // shown through showDealAlert, with that code passed along.
                                activity?.showDealAlert(response.message!!,response.resultCode)
                            }
                        }
                    }
                }, object : Consumer<Any>{
                    @Throws(Exception::class)
                    override fun accept(t: Any?) {
                        val error = t as Throwable
                        error.printStackTrace()
                        // This path calls hideProgress, as the success path does, rather than
                        // stopRefreshing.
                        activity?.hideProgress()
                        if(error is UnknownResponseException ){
                            activity?.showMessageDialog(MessageModelResponse("เกิดข้อผิดพลาด", "ไม่สามารถเชื่อมต่ออินเตอร์เน็ต กรุณาลองใหม่อีกครั้ง", "Something went wrong",
                                    "Internet not connect, please try again"),"noInternet")
                        }
                    }

                })
    }

    /**
     * Calls redeemReward for the deal; on success it stores the returned detail on the activity,
     * refreshes the list adapter and shows a bottom sheet that asks whether to use the reward now
     * or later.
     */
    override fun redeemPoints(id: Int) {
        UniversityHttpManager.getInstance().dealApi
                ?.redeemReward(accessToken, userId, languageCode, id)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object: Consumer<Any>{
                    @Throws(Exception::class)
                    override fun accept(t: Any?) {
                        var response = t as DealDetailModelResponse
                        // "RED001" and "RED004" go to showRedeemMessage, not the dialog and alert
                        // helpers used by the other methods.
                        if(response.resultCode!! == "RED004" || response.resultCode!! == "RED001"){
                            when(response.resultCode!!){
                                "RED001" ->{
                                    activity?.showRedeemMessage(response.message!!,"RED001")
                                }
                                "RED004" ->{
                                    activity?.showRedeemMessage(response.message!!,"RED004")
                                }
                            }
                        }else{
                            if(response.resultCode?.contains("200")!!){
                                activity?.let { mActivity ->
                                    mActivity.hideProgress()
                                    mActivity.dealDetail = response
                                    // redeemText becomes null when data or dealMsgRedeemAgain is
                                    // null; it is set before updateRedeemButton runs.
                                    mActivity.redeemText = response.data?.dealMsgRedeemAgain

                                    mActivity.updateRedeemButton()
                                    // selectedIndex changes only when dealRedeemId is present;
                                    // otherwise it keeps its earlier value.
                                    response.data?.dealRedeemId?.let {
                                        mActivity.selectedIndex = it.toInt()
                                    }
                                    // data is required here: a null data throws at this !! after
                                    // dealDetail, redeemText and the button have already been
                                    // updated, and the error consumer then runs.
                                    mActivity.dealDetailAdapter.detail = response.data!!
                                    // Tells the adapter its data changed, so the list rebinds with
                                    // the detail just assigned.
                                    mActivity.dealDetailAdapter.notifyDataSetChanged()

                                    // Cleared before the sheet is built, so it is already false
                                    // whichever sheet button the user picks.
                                    mActivity.shouldReloadOnResult = false
                                    // Bottom sheet telling the user the reward was redeemed
                                    val bottomView = mActivity.layoutInflater.inflate(R.layout.use_method_bottom_dialog,null)
                                    val bottomSheetDialog = BottomSheetDialog(mActivity)
                                    bottomSheetDialog.setContentView(bottomView)
                                    // from() is given the container BottomSheetDialog wraps the
                                    // content in, which exists only after setContentView, so this
                                    // must follow that call.
                                    val bsBehavior = BottomSheetBehavior.from(bottomView.parent as View)
                                    // Not hideable and not cancelled by an outside touch, so the
                                    // user can't swipe or tap the sheet away and leaves it through
                                    // its buttons.
                                    bsBehavior.setHideable(false)
                                    bsBehavior.setBottomSheetCallback(EmptyBottomSheetCallback())
                                    bottomSheetDialog.setCanceledOnTouchOutside(false)
                                    bottomSheetDialog.show()
                                    // The texts are read from mActivity.dealDetail, which was just
                                    // set to this reply, and they are filled in after show() on
                                    // the same view instances, so the visible sheet picks them up.
                                    bottomView.findViewById<TextView>(R.id.unDealTitleTV).text =
                                            if("en" == AppSettings.getInstance().language) "${mActivity.dealDetail?.data?.merchantNameEn} : ${mActivity.dealDetail?.data?.dealTitleEn}" else "${mActivity.dealDetail?.data?.merchantNameTh} : ${mActivity.dealDetail?.data?.dealTitleTh}"
                                    bottomView.findViewById<TextView>(R.id.unDealRedeemStatusTV).text = if("en" == AppSettings.getInstance().language) "Redemption Success" else "คุณแลกรีวอร์ดสำเร็จ"
                                    bottomView.findViewById<TextView>(R.id.unDealExpireDateTV).text = "(${mActivity.resources.getString(R.string.valid)} ${mActivity.dealDetail?.data?.dealEndDtm?.formatShortDate(mActivity)})"
                                    bottomView.findViewById<Button>(R.id.btnUseLater).text = if("en" == AppSettings.getInstance().language) "Use later" else "ใช้ทีหลัง"
                                    bottomView.findViewById<Button>(R.id.btnUseNow).text = if("en" == AppSettings.getInstance().language) "Use Now" else "ใช้ตอนนี้"
                                    // Use later gets a listener holding only the dialog; use now
                                    // gets both the activity and the dialog.
                                    bottomView.findViewById<Button>(R.id.btnUseLater).setOnClickListener(DismissDialogClickListener(bottomSheetDialog))
                                    bottomView.findViewById<Button>(R.id.btnUseNow).setOnClickListener(RedeemConfirmClickListener(mActivity,bottomSheetDialog))
                                }
                            }
                            else{
                                // Unmatched codes reach showRedeemMessage with the code passed
                                // along.
                                activity?.showRedeemMessage(response.message!!,response.resultCode)
                            }
                        }
                    }
                }, object : Consumer<Any>{
                    @Throws(Exception::class)
                    override fun accept(t: Any?) {
                        val error = t as Throwable
                        error.printStackTrace()
                        activity?.hideProgress()
                        if(error is UnknownResponseException ){
                            activity?.showMessageDialog(MessageModelResponse("เกิดข้อผิดพลาด", "ไม่สามารถเชื่อมต่ออินเตอร์เน็ต กรุณาลองใหม่อีกครั้ง", "Something went wrong",
                                    "Internet not connect, please try again"),"noInternet")
                        }
                    }

                })
    }

    /**
     * Calls redeemPrivilege for the deal; success opens DealRedeemActivity as loadPointsRange
     * does, but message codes go to showPrivilegeMessage.
     */
    override fun cancelRedeem(id: Int) {
        UniversityHttpManager.getInstance().dealApi
                ?.redeemPrivilege(accessToken,userId,languageCode,id)
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                        object : Consumer<Any>{
                            @Throws(Exception::class)
                            override fun accept(t: Any?) {
                                var response = t as RedeemResponseModel
                                if(response.resultCode!! == "RED004" || response.resultCode!! == "RED001"){
                                    when(response.resultCode!!){
                                        "RED001" ->{
                                            activity?.showPrivilegeMessage(response.message!!,"RED001")
                                        }
                                        "RED004" ->{
                                            activity?.showPrivilegeMessage(response.message!!,"RED004")
                                        }
                                    }
                                }else{
                                    // Success is decided by contains("200"), as in the other
                                    // redeem methods.
                                    if(response.resultCode?.contains("200")!!){
                                        activity?.let { mActivity ->
                                            mActivity.hideProgress()
                                            val intent = Intent(mActivity, DealRedeemActivity::class.java)
                                            intent.putExtra("whichPage","redeemFromDetail")
                                            intent.putExtra("dealRedeemObj",response)
                                            intent.putExtra("dealId",mActivity.dealId)
                                            // Unlike loadPointsRange, this always uses request
                                            // code 1287, whatever whichPage holds.
                                            mActivity.startActivityForResult(intent, 1287)
                                        }
                                    }
                                    else{
                                        activity?.showPrivilegeMessage(response.message!!,response.resultCode)
                                    }
                                }
                            }
                        }, object : Consumer<Any>{
                    @Throws(Exception::class)
                    override fun accept(t: Any?) {
                        val error = t as Throwable
                        error.printStackTrace()
                        // As in the other redeem paths, errors hide the progress dialog instead of
                        // stopping the refresh.
                        activity?.hideProgress()
                        if(error is UnknownResponseException ){
                            activity?.showMessageDialog(MessageModelResponse("เกิดข้อผิดพลาด", "ไม่สามารถเชื่อมต่ออินเตอร์เน็ต กรุณาลองใหม่อีกครั้ง", "Something went wrong",
                                    "Internet not connect, please try again"),"noInternet")
                        }
                    }

                }
        )
    }

    /**
     * Fetches dealRedeemRewardDetail, passing id as a string (42 becomes "42"), and applies the
     * reply the same way loadPoints does: stop refreshing, show "RED004" as a dialog, otherwise
     * set names, analytics, button and list.
     */
    override fun deletePoints(id: Int) {
        UniversityHttpManager.getInstance().dealApi
                ?.dealRedeemRewardDetail(accessToken ,userId ,languageCode ,id.toString())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object: Consumer<Any>{
                    @Throws(Exception::class)
                    override fun accept(t: Any?) {
                        val response = t as DealDetailModelResponse
                        activity?.stopRefreshing()
                        // Only "RED004" is a message case; there is no "200" check, so any other
                        // code fills the screen.
                        if(response.resultCode!! == "RED004"){
                            activity?.showMessageDialog(response.message!!, response.resultCode)
                        }else{
                            activity?.let { mActivity ->
                                response.data?.let {
                                    // As in loadPoints, only the current language's title and
                                    // merchant name are forced with !!, so a null in that language
                                    // throws into the error consumer.
                                    mActivity.dealName = if("en" == AppSettings.getInstance().language) it.dealTitleEn!! else it.dealTitleTh!!
                                    mActivity.dealCategory = if("en" == AppSettings.getInstance().language) it.merchantNameEn!! else it.merchantNameTh!!
                                    mActivity.dealPoints = it.dealCategoryNameEn
                                    UniversityAnalyticUtils.getInstance()
                                            .trackEvent("DealsDetail_select",
                                                    hashMapOf(ParamKeys.dealTitle to mActivity.dealName,
                                                            ParamKeys.merchantName to mActivity.dealCategory,
                                                            ParamKeys.dealType to mActivity.dealType.toString(),
                                                            ParamKeys.dealCategory to mActivity.dealPoints.toString() ))
                                }
                                // The button becomes visible and dealDetail is replaced before the
                                // three activity calls, in the same order as loadPoints.
                                val btnRedeem = mActivity.findViewById<CardView>(R.id.btnRedeem)
                                btnRedeem.visibility = View.VISIBLE
                                mActivity.dealDetail = response
                                mActivity.findViewById<SwipeRefreshLayout>(R.id.refreshOnDetail).isRefreshing = false
                                mActivity.createProgressDialog()
                                mActivity.updateRedeemButton()
                                mActivity.setupRecyclerView()
                            }
                        }
                    }
                }, object : Consumer<Any>{
                    @Throws(Exception::class)
                    override fun accept(t: Any?) {
                        val error = t as Throwable
                        error.printStackTrace()
                        // The refresh state is cleared before the no-internet check, so it stops
                        // for every error type.
                        activity?.stopRefreshing()
                        if(error is UnknownResponseException ){
                            activity?.showMessageDialog(MessageModelResponse("เกิดข้อผิดพลาด", "ไม่สามารถเชื่อมต่ออินเตอร์เน็ต กรุณาลองใหม่อีกครั้ง", "Something went wrong",
                                    "Internet not connect, please try again"),"noInternet")
                        }
                    }
                }
                )
    }

}
