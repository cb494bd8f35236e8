/*
 * Binds affiliate-link items into RecyclerView rows and turns a row click into navigation. A deep
 * link opens the partner app or its Play Store page, a web view link opens
 * AffiliateLinkDetailActivity with the URL, and a custom web view link asks the presenter for
 * details. The adapter is also the presenter's AffiliateDataView, so showCustomAffiliateLink can
 * finish the custom path by opening the detail activity. Each click on an item that has a title
 * also logs an analytics event.
 */
package th.ac.pelnevex.mobile.module.deals.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView
import com.jakewharton.rxbinding2.view.RxView
import eightbitlab.com.blurview.BlurView
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.AffiliateLinkCustomModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.AffiliateLinkDataModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.module.deals.activity.AffiliateLinkDetailActivity
import th.ac.pelnevex.mobile.module.deals.callbacks.AffiliateDataContract
import th.ac.pelnevex.mobile.module.deals.landing.BlurHolder
import th.ac.pelnevex.mobile.module.deals.presenter.AffiliateWebviewPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class AffiliateLinkAdapter(private val activity: FragmentActivity, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AffiliateDataContract.AffiliateDataView {

    /**
     * Backing list for the rows. getItemCount returns its size, and every bind and click reads the
     * item at its position from it.
     */
    var items: MutableList<AffiliateLinkDataModelResponse> = mutableListOf()
    /**
     * The adapter passes itself as the presenter's AffiliateDataView. Only the CUSTOM_WEBVIEW
     * click path calls the presenter.
     */
    private val presenter = AffiliateWebviewPresenter(this)

    /**
     * Opens the detail activity only when both the response and its data are present, and
     * otherwise does nothing. The title follows the app language: English for "en" and Thai for
     * anything else.
     */
    override fun showCustomAffiliateLink(response: AffiliateLinkCustomModelResponse?) {
        if (response != null && response.data != null) {
            val intent = Intent(context, AffiliateLinkDetailActivity::class.java)
            val affiliateTitle =
                    when(AppSettings.getInstance().getLanguage()) {
                        "en" -> {
                            response.data!!.partnerTitleEn
                        }
                        else -> {
                            response.data!!.partnerTitleTh
                        }
                    }
            intent.putExtra("affiliateTitle", affiliateTitle)
            intent.putExtra("WEBVIEW", response.data!!.webViewUrl)
            intent.putExtra("DEEPLINK", "")
            // SINGLE_TOP keeps a second launch from stacking another copy when the detail activity
            // is already on top.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            activity.startActivity(intent)
        }
    }

    override fun showAffiliateMessage(response: MessageModelResponse?) {
        StringBuilder("ERROR : ").append(response?.messageEn)
    }

    override fun getContext(): Context {
        return context
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Reads the item at position, fills the title and image, and subscribes a click handler that
     * captures that position and the URLs computed during this bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val blurHolder = holder as BlurHolder
        // Tells RecyclerView not to reuse this holder for another position while the flag is set.
        blurHolder.setIsRecyclable(false)
        val userProfile = UniversityRealmUtils.getInstance().getUserProfile()
        var affiliateTitle: String? = when (AppSettings.getInstance().getLanguage()) {
            "en" -> items[position].partnerTitleEn
            else -> items[position].partnerTitleTh
        }
        val webViewUrl = items[position].webViewUrl
        val studentId = userProfile?.studentId
        val username = userProfile?.username
        val deepLinkAndroidSchemeUrl = items[position].deepLinkAndroidSchemeUrl
        val deepLinkAndroidPlayStoreUrl = items[position].deepLinkAndroidPlayStoreUrl
        // Example: with webViewParamName "STUDENT_CODE", a web view URL ending in "?code=" and
        // student id "123", the URL becomes "...?code=123". "USERNAME" appends the username
        // instead, and any other name leaves the URL unchanged.
        var fixedWebviewUrl: String = webViewUrl.toString()
        when {
            items[position].webViewParamName == "STUDENT_CODE" -> fixedWebviewUrl = webViewUrl + studentId
            items[position].webViewParamName == "USERNAME" -> fixedWebviewUrl = webViewUrl + username
        }
        val response = items[position]
        // applyBlur receives the row's BlurView, its box and its image view, each found by id in
        // the inflated item_affiliate layout.
        BlurHolder.applyBlur(blurHolder.itemView.findViewById<BlurView>(R.id.shadowAffiliate), blurHolder.itemView.findViewById<RelativeLayout>(R.id.itemAffiliateBox), blurHolder.itemView.findViewById<AdjustableImageView>(R.id.ivAffiliate))
        val itemView = blurHolder.itemView
        // Glide sizes the image request to 640 by 360 pixels before loading it into the
        // AdjustableImageView.
        val requestOptions = RequestOptions()
                .override(640, 360)
        itemView.findViewById<TextView>(R.id.affiliateTitle).run {
            this.text = if ("en" == AppSettings.getInstance().getLanguage()) response.partnerTitleEn else response.partnerTitleTh
        }
        Glide.with(itemView.context)
                .load(response.dealAffiliateImageUrl)
                .apply(requestOptions)
                .into(itemView.findViewById<AdjustableImageView>(R.id.ivAffiliate))
        // throttleFirst passes the first click and drops any others within the next 500 ms, so a
        // double tap starts one navigation. Each passed click is mapped to the Boolean that
        // isAppInstalled returns for the Play Store id.
        RxView.clicks(blurHolder.itemView)
                .throttleFirst(500L,
                        TimeUnit.MILLISECONDS)
                .map({ AppSettings.getInstance().isAppInstalled(deepLinkAndroidPlayStoreUrl, context) })
                .subscribe({
                    // Exceptions from navigation or logging are caught here. Errors in the click
                    // stream itself reach the empty error callback.
                    try {
                    // An urlType other than DEEPLINK, WEBVIEW or CUSTOM_WEBVIEW navigates nowhere,
                    // but the analytics step below still runs.
                    when {
                        items[position].urlType == "DEEPLINK" -> {
                            // it is the installed flag. When it is false, the Play Store details
                            // page for the package id opens; when it is true, the scheme URL opens
                            // in a new, cleared task.
                            if (!it) {
                                val playStoreIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$deepLinkAndroidPlayStoreUrl"))
                                this@AffiliateLinkAdapter.activity.startActivity(playStoreIntent)
                            } else {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse(deepLinkAndroidSchemeUrl)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                this@AffiliateLinkAdapter.activity.startActivity(intent)
                            }
                        }
                        // Web view links use the parameter-adjusted URL computed during binding.
                        items[position].urlType == "WEBVIEW" -> {
                            val intent = Intent(context, AffiliateLinkDetailActivity::class.java)
                            intent.putExtra("affiliateTitle", affiliateTitle)
                            intent.putExtra("WEBVIEW", fixedWebviewUrl)
                            intent.putExtra("DEEPLINK", "")
                            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                            this@AffiliateLinkAdapter.activity.startActivity(intent)
                        }
                        items[position].urlType == "CUSTOM_WEBVIEW" -> {
                            // Get Affiliate Link details from Presenter then Parse route accordingly
                            presenter.loadAffiliateData(items[position])
                        }
                    }
                    // Analytics run only when the item had a title in the current language. The
                    // bundle holds the ads id, student id, device id, location as
                    // latitude/longitude and a formatted timestamp, plus the item's id and both
                    // titles.
                    if (affiliateTitle != null) {
                        val bundle = Bundle()
                        bundle.putString(Constants.TrackingKeys.adsId, AppSettings.getInstance().adsId)
                        bundle.putString(Constants.TrackingKeys.studentId, UniversityRealmUtils.getInstance().getUserProfile()?.studentId)
                        bundle.putString(Constants.TrackingKeys.deviceId, AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!))
                        bundle.putString(Constants.TrackingKeys.location, "${AppSettings.getInstance().getmCurrentLocation().latitude}/${AppSettings.getInstance().getmCurrentLocation().longitude}")
                        bundle.putString(Constants.TrackingKeys.timeStamp, DateFormat.getDateTimeInstance().format(Date()))
                        bundle.putString(Constants.ParamKeys.dealAffiliateId, items[position].dealAffiliateId.toString())
                        bundle.putString(Constants.ParamKeys.partnerTitleEn, items[position].partnerTitleEn)
                        bundle.putString(Constants.ParamKeys.partnerTitleTh, items[position].partnerTitleTh)
                        // Example: suffixEventName "promo" gives "PartnerPrivilegeList_promo",
                        // while a null or empty suffix falls back to
                        // "PartnerPrivilegeList_select".
                        val eventName = when {
                            items[position].suffixEventName != null -> {
                                if (items[position].suffixEventName!!.isNotEmpty()) {
                                    "PartnerPrivilegeList_" + items[position].suffixEventName
                                } else {
                                    "PartnerPrivilegeList_select"
                                }
                            }
                            else -> "PartnerPrivilegeList_select"
                        }
                        // The event is sent only when firebaseAnalytics is non-null.
                        UniversityAnalyticUtils.getInstance().firebaseAnalytics?.logEvent(eventName, bundle)
                        val logBuilder = StringBuilder()
                        logBuilder.append("adsId: ")
                                .append(AppSettings.getInstance().adsId)
                                .append(", ")
                                .append("stuId: ")
                                .append(UniversityRealmUtils.getInstance().getUserProfile()?.studentId)
                                .append(',')
                                .append("devId: ")
                                .append(AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!))
                                .append(',')
                                .append("locat: ")
                                .append(AppSettings.getInstance().getmCurrentLocation().latitude)
                                .append('/')
                                .append(AppSettings.getInstance().getmCurrentLocation().longitude)
                                .append(',')
                                .append("time: ")
                                .append(DateFormat.getDateTimeInstance().format(Date()))
                    }
                    } catch (e: Exception) {
                    }
                }, {})
    }

    /**
     * Inflates item_affiliate without attaching it to the parent and wraps it in a BlurHolder, the
     * type that onBindViewHolder casts to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_affiliate, parent, false)
        return BlurHolder(view)
    }
}
