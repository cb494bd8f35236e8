/*
 * Builds the home screen: three fixed tiles taken from the stored main-menu JSON, a grid of
 * further tiles whose order is saved as a separate custom-menu JSON in AppSettings, a looping
 * broadcast pager, the avatar and a row of shortcut buttons. onCreate takes the broadcast data
 * from the arguments or the saved state and creates the adapter. onViewCreated then loads the
 * avatar, builds the grid, applies the blur, wires throttled click streams and fills the pager. A
 * tile tap passes through onMenuRequireAuth and sometimes a presenter request, whose answer
 * returns through the View2 callbacks. Those callbacks clear the progress indicator and then open
 * an activity or web view, or show the warning banner. The shown grid list gets one trailing
 * add-tile entry (viewType 2) appended after the custom-menu JSON is written, so that entry does
 * not reach the stored copy.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import app.base.mvp.core.contract.BasePresenter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import android.Manifest
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import com.bumptech.glide.request.RequestOptions
import android.support.v4.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import th.ac.pelnevex.mobile.base.BaseActivity

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_direct_main_design_easy_dev_not_easy.*

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.ApiSession
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.requestmodel.SsoRequest
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.httpmanager.response.IncidentReportSettingResponse
import th.ac.pelnevex.mobile.httpmanager.response.ListMainMenuData
import th.ac.pelnevex.mobile.httpmanager.response.MainMenuResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.MyDealTermAndConditionResponse
import th.ac.pelnevex.mobile.httpmanager.response.SsoResponse
import th.ac.pelnevex.mobile.httpmanager.response.WeSpaceDataResponse
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.constants.LocalizedItem
import th.ac.pelnevex.mobile.constants.Navigation
import th.ac.pelnevex.mobile.module.landingmain.activity.AddTilesMainmenuActivity
import th.ac.pelnevex.mobile.module.landingmain.adapter.BroadcastPagerAdapter
import th.ac.pelnevex.mobile.module.landingmain.adapter.MainMenuAdapter2
import th.ac.pelnevex.mobile.module.landingmain.contract.MainMenuContract
import th.ac.pelnevex.mobile.module.landingmain.presenter.MyDealTermPresenter
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.report.activity.IncidentReportActivity
import th.ac.pelnevex.mobile.module.webview.UniversityWebViewMyDealActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.getImageUrl
import th.ac.pelnevex.mobile.utils.BundleHolder
import th.ac.pelnevex.mobile.utils.DragSwipeCallback
import th.ac.pelnevex.mobile.utils.ItemMarker
import th.ac.pelnevex.mobile.utils.PageIndicatorController
import th.ac.pelnevex.mobile.utils.PersistentBundle
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class DirectMainFragment : BaseFragment(), MainMenuContract.View2, ItemMarker, BundleHolder {

    /**
     * Host activity, cast from baseActivity in onCreate; most navigation and progress dialogs go
     * through it, so this fragment must live inside UniversityMainActivity.
     */
    lateinit var activityMain: UniversityMainActivity
    lateinit var rxPermission: RxPermissions
    /**
     * Created in onCreate, before any view exists, so onResume and setupMenuGrid can rely on it
     * being set.
     */
    lateinit var directMainAdapter: MainMenuAdapter2
    lateinit var itemTouchHelper: ItemTouchHelper
    /**
     * Grid tiles taken from the main menu (order above 3 and displayed) or from the stored custom
     * list; one add-tile entry is appended before it goes to the adapter.
     */
    lateinit var filterMenu: ArrayList<MenuData>
    /**
     * Working copy of the grid order; onMenusChanged rebuilds it, and onActivityResult puts a
     * newly added tile in place of its first add-tile entry.
     */
    lateinit var listReal: ArrayList<MenuData>
    /**
     * The three fixed tiles (ids 1, 2 and 3); it stays empty until setupMenuGrid runs, so an early
     * onResume reports only grid tiles.
     */
    var fixedMenus = arrayListOf<MenuData>()
    var alreadyAddedLayout: RelativeLayout? = null
    private var newsViewPager: ViewPager? = null

    /**
     * Last terms response passed to showMyDealTerm, kept after the dialog is built.
     */
    private var myDealResponse: MyDealTermAndConditionResponse? = null

    /**
     * Backs the BundleHolder bundle getter; the bundleProperty delegates below are declared
     * against it, onCreateView restores it and onSaveInstanceState copies it into the outgoing
     * state.
     */
    private val saveState = PersistentBundle()
    private val apiSession = ApiSession()

    val presenter: MainMenuContract.Presenter = MyDealTermPresenter()
    private val flags = arrayListOf<Boolean>()
    /**
     * Broadcast payload for the news pager, read in loadNews; the setter is private and onCreate
     * is the only place that assigns it.
     */
    var dataBoardcast: BoardcastsResponse? by BundleHolder.BundleHelper.bundleProperty<BoardcastsResponse?>(null)
        private set
    /**
     * When true, loadNews hides the broadcast section even if data is present.
     */
    private var isBoardcastFailure by BundleHolder.BundleHelper.bundleProperty(false)
    var text = ""


    companion object {

        /** How strongly the fixed tiles' label backdrops blur the tile image. */
        const val BLUR_RADIUS = 10f

        /** Logs a tap of the home screen; the tile dispatcher (MenuSelectHandler) reports through it. */
        fun trackEvent(eventName: String, parameters: HashMap<String, String>?) {
            UniversityAnalyticUtils.getInstance().trackEvent(eventName, parameters)
        }

        /**
         * Returns "CustomTile_" + nameEn with each space turned into an underscore + "_select",
         * e.g. nameEn "Bus Route" gives "CustomTile_Bus_Route_select"; only the replace on the
         * last line shapes the result.
         */
        fun buildSelectEventName(menuData: MenuData): String {
            var eventNameI = ""
            val menuTitleSplit = menuData.nameEn.split(" ").toMutableList()
            val iz = menuTitleSplit.iterator()

            for (i in iz) {
                eventNameI += i.capitalize()
            }
            eventNameI.trim()

            return "CustomTile_TileTitle_select".replace("TileTitle", menuData.nameEn.replace(" ", "_"))
        }

        /**
         * True when the stored profile image URL has at least one non-whitespace character;
         * loadAvatar uses it as a second route to the real avatar.
         */
        private fun hasProfileImage(): Boolean {
            return !AppSettings.getInstance().profileImageUrl.isBlank()
        }

        /**
         * Observable.just with no scheduler emits synchronously during subscribe, so isLoggedIn is
         * already assigned when the return runs; the result is just the current AppSettings flag.
         */
        @SuppressLint("CheckResult")
        fun checkLoggedIn(): Boolean {
            var isLoggedIn = false
            Observable.just(AppSettings.getInstance().isLoggedIn).subscribe(Consumer<Boolean> { isLoggedIn = it })
            return isLoggedIn
        }

        /**
         * Puts the broadcast payload and the failure flag in the arguments under the keys that
         * onCreate reads back on first creation.
         */
        fun newInstance(dataBoardcast: BoardcastsResponse?, isBoardcastFailure: Boolean): Fragment {
            println("mixFocusstate $dataBoardcast")

            return DirectMainFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("dataBoardcast", dataBoardcast)
                    putBoolean("isBoardcastFailure", isBoardcastFailure)
                }
            }
        }
    }

    /**
     * Fills one fixed tile from fixedMenus[id]: the coming-soon overlay is shown only when
     * isComingSoon is "Y"; the image comes from getImageUrl only when there are exactly four
     * Android images, all with a non-empty url; any other count, or any empty url, loads the
     * add-menu drawable instead; the label is nameEn when the language is "en" and nameTh
     * otherwise.
     */
    private fun bindMenuTile(id: Int, imageView: ImageView, textView: TextView, view: RelativeLayout) {
        RxView.visibility(view)
                .accept(fixedMenus[id].isComingSoon == "Y")

        val imgLoader = when (fixedMenus[id].androidImages.size) {
            4 -> {
                val hasImage = fixedMenus[id].androidImages.all { it.url.length > 0 }

                when (hasImage) {
                    true -> Picasso.with(activityMain).load(AppSettings.getInstance().getImageUrl(activityMain, fixedMenus[id].androidImages))
                    else -> Picasso.with(activityMain).load(R.drawable.ic_add_main_menu)
                }
            }
            else -> {
                Picasso.with(activityMain).load(R.drawable.ic_add_main_menu)
            }
        }

        // fit() sizes the image to the ImageView, so it needs a measured view; the layout is
        // inflated by onViewCreated, where this runs.
        imgLoader
                .fit()
                .centerInside()
                .into(imageView, null)

        RxTextView.text(textView).accept(when (AppSettings.getInstance().language) {
            "en" -> fixedMenus[id].nameEn
            else -> fixedMenus[id].nameTh
        })
    }

    /**
     * Sets up a blurred backdrop behind a fixed tile's label, drawn from its parent layout; if
     * either the parent or the BlurView is null nothing is set up, and activity must be attached
     * for the RenderScript blur.
     */
    private fun applyBlur(blurView: BlurView?, parentView: RelativeLayout?, image: ImageView?) {
        if (parentView != null && blurView != null) {
            blurView
                    .setupWith(parentView as ViewGroup)
                    .setFrameClearDrawable(image?.drawable)
                    .setBlurAlgorithm(RenderScriptBlur(activity!!))
                    .setBlurRadius(BLUR_RADIUS)
                    .setHasFixedTransformationMatrix(true)
        }
    }

    private fun sendAnalytics(eventName: String, hashMap: HashMap<String, String>) {
        UniversityAnalyticUtils.getInstance().trackEvent(eventName, hashMap)
    }

    /**
     * Opens the tile directly when Realm reports a saved profile; when it reports false or null,
     * the presenter loads the terms first and the reply comes back as showMyDealTerm or
     * showMyDealTermError, with the terms screen logged to analytics.
     */
    fun onMenuClicked(menuData: MenuData) {
        val profileInRealm: Boolean? = UniversityRealmUtils.getInstance().isProfileSaved()

        if (profileInRealm == true) {
            openMenuItem(menuData)
            return
        }
        showProgress2()
        presenter.loadMyDealTerm(menuData)
        baseActivity?.let {
            it.analyticUtils.trackScreen(it, Constants.ScreenNames.myDealTermAndConditionScreen)
        }
    }

    /**
     * Shows the activity's progress dialog; showIncidentReportSetting or showIncidentReportError
     * dismisses it.
     */
    fun onTileRequest(menuData: MenuData) {
        activityMain.showProgressDialog()
        presenter.loadIncidentReportSetting(menuData)
    }

    /**
     * Same pattern for WeSpace tiles, closed by showWeSpaceData or showWeSpaceError.
     */
    fun onTileAuthRequest(menuData: MenuData) {
        activityMain.showProgressDialog()
        presenter.loadWeSpaceData(menuData)
    }

    /**
     * Chooses where a tile leads: "STD_UAPP" opens the my-deal web view, "URL_DEEPLINK" hands the
     * tile to the activity's link opener, and every other type opens the generic web view with the
     * tile's externalUrl and parameters; offline, only the no-internet error is shown.
     */
    private fun openMenuItem(menuData: MenuData) {
        if (ApiSession.isOnline()) {
            if (menuData.menuType == "STD_UAPP") {
                val intent = Intent(activityMain, UniversityWebViewMyDealActivity::class.java)
                // userId is dereferenced with !! before the log-in check, so on this path it must
                // be non-null whether or not the user is logged in.
                val userId = AppSettings.getInstance().userId
                val baseUrl = AppSettings.getInstance().myDealsPath
                // A logged-in user gets the base path plus a fixed prefix and the digest of the
                // user id (algorithm argument "SHA-256"); everyone else gets the base path with
                // the DEFAULT suffix.
                val loggedInUrl = baseUrl + "SWU" + "_" + BaseActivity.digest(userId!!, "SHA-256")
                val defaultUrl = baseUrl + "SWU_DEFAULT"
                intent.putExtra("menu_title", if (AppSettings.getInstance().isEnglish) menuData.nameEn else menuData.nameTh)
                if (checkLoggedIn()) {
                    intent.putExtra("University_URL", loggedInUrl)
                } else {
                    intent.putExtra("University_URL", defaultUrl)
                }
                startActivity(intent)
                activityMain.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
                return
            }
            if (menuData.menuType == "URL_DEEPLINK") {
                activityMain.openMenuLink(menuData)
                return
            }
            activityMain.openWebViewActivity(
                    LocalizedItem(menuData.nameTh, menuData.nameEn, menuData.externalUrl, UniversityMainActivity.getParamValue(menuData)),
                    "BUNDLE_WEBVIEW_MYDEAL",
                    "")
            return
        }
        (activity as UniversityMainActivity).showNoInternetError()
    }

    /**
     * Sends the tile's client id and secret along with the stored access token; if ssoAuthApi is
     * null, the safe-call chain skips the request and nothing is shown.
     */
    fun requestSsoToken(menuData: MenuData) {
        if (ApiSession.isOnline()) {
            val token = AppSettings.getInstance().accessToken
            val request = SsoRequest()
            request.clientId = menuData.clientId
            request.clientSecret = menuData.clientSecret
            // The token opens the tile's ssoUrl in the web view. A failed request is only logged.
            UniversityHttpManager.getInstance().ssoAuthApi
                    ?.getTokenSSO(token, request)
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(SsoWebConsumer(this, menuData), ErrorLogConsumer)
            return
        }
        (activity as UniversityMainActivity).showNoInternetError()
    }

    /**
     * Sets up the broadcast pager and its page indicator only when the failure flag is false and
     * at least one broadcast exists; in every other case the broadcast section is hidden.
     */
    private fun loadNews() {
        println("DirectMainDesignEasyDevNotEasyFragment : initNews: $isBoardcastFailure")

        if (!isBoardcastFailure) {
            val broadcasts = dataBoardcast?.data?.broadcasts
            if (broadcasts != null && broadcasts.isNotEmpty()) {
                val pagerAdapter = BroadcastPagerAdapter(childFragmentManager, dataBoardcast!!.data.broadcasts)
                newsViewPager?.adapter = pagerAdapter

                // With more than one broadcast the adapter reports 200 pages so the user can swipe
                // in both directions; a single broadcast gets one page and no looping.
                if (dataBoardcast!!.data.broadcasts.size > 1) {
                    pagerAdapter.pageCount = 200
                } else {
                    pagerAdapter.pageCount = 1
                    pagerAdapter.notifyDataSetChanged()
                }

                // start in the middle of the looping pager on the first broadcast
                for (i in pagerAdapter.pageCount / 2 until pagerAdapter.pageCount) {
                    if (i % dataBoardcast!!.data.broadcasts.size == 0) {
                        newsViewPager?.setCurrentItem(i, false)
                        break
                    }
                }

                // The indicator gets the real broadcast count rather than the 200 pager pages, so
                // the page it reports is used directly as an index into broadcasts.
                val indicator = PageIndicatorController(activityMain, pagesContainer, newsViewPager!!)
                indicator.onPageSelectedListener = object : PageIndicatorController.OnPageSelectedListener {
                    override fun onPageSelected(page: Int) {
                        // The fragment shown at the pager's current position is refreshed with
                        // broadcast[page]; if it is not a BroadcastFragment nothing changes.
                        val fragment = pagerAdapter.getRegisteredFragment(newsViewPager!!.currentItem)
                        val newsFragment = fragment as? BroadcastFragment
                        if (newsFragment != null) {
                            val broadcast = dataBoardcast!!.data.broadcasts[page]
                            newsFragment.dataBoardcast = broadcast
                            RxTextView.text(newsFragment.view!!.findViewById<TextView>(R.id.tv_news_title))
                                    .accept(if (AppSettings.getInstance().isEnglish) broadcast.titleEN else broadcast.titleTH)
                            // An externalUrl that parses to exactly 0 shows the raw description;
                            // any other number, or a non-number, sends the description through
                            // formatDescription.
                            val urlCode = broadcast.externalUrl.toIntOrNull()
                            val description: CharSequence = if (urlCode == null || urlCode != 0) {
                                newsFragment.formatDescription(if (AppSettings.getInstance().isEnglish) broadcast.descEN else broadcast.descTH)
                            } else {
                                if (AppSettings.getInstance().isEnglish) broadcast.descEN else broadcast.descTH
                            }
                            RxTextView.text(newsFragment.view!!.findViewById<TextView>(R.id.tv_news_desc))
                                    .accept(description)
                        }
                    }
                }
                indicator.indicatorSize = R.dimen.size_of_indicator
                indicator.pageCount = dataBoardcast!!.data.broadcasts.size
                indicator.setup()
                indicator.selectPage(indicator.currentPage)
                return
            }
        }
        RxView.visibility(ll_parent_boardcast).accept(false)
    }

    /**
     * Rebuilds all menu state from AppSettings, so reloadContent can call it again; it reassigns
     * fixedMenus, filterMenu and listReal, sets a new adapter list and attaches another
     * ItemTouchHelper on each call.
     */
    private fun setupMenuGrid() {
        rc_grid_main.layoutManager = GridLayoutManager(activityMain, 3)
        rc_grid_main.setHasFixedSize(true)

        val mainMenuFix = Gson().fromJson(AppSettings.getInstance().mainMenuJson, MainMenuResponse::class.java)
        println("mainMenuFixx : $mainMenuFix")

        // Writes the parsed main menu straight back, so the stored JSON is whatever Gson produces
        // for MainMenuResponse.
        AppSettings.getInstance().mainMenuJson = Gson().toJson(mainMenuFix)

        fixedMenus = mainMenuFix?.data?.menus?.filter { it.id == 1 || it.id == 2 || it.id == 3 } as ArrayList<MenuData>

        filterMenu = mainMenuFix.data.menus.filter { it.order > 3 && it.isDisplay == "Y" } as ArrayList<MenuData>

        println("filterMenu :$filterMenu")

        // With no custom list stored, the main-menu tiles become the stored order. If a stored
        // list exists and differs from them, the stored list wins, minus ids 1 to 3 and hidden
        // tiles. If it is equal, it is written again unchanged.
        when {
            AppSettings.getInstance().customMenuJson.isBlank() -> {
                val objArrayDynamic = ListMainMenuData()
                objArrayDynamic.menus = filterMenu
                AppSettings.getInstance().customMenuJson = Gson().toJson(objArrayDynamic)
            }
            else -> {
                // Json in the form of String
                val gson = Gson()
                val json = AppSettings.getInstance().customMenuJson
                val obj = gson.fromJson(json, ListMainMenuData::class.java)
                if (filterMenu != obj.menus) {
                    val dataMainMenuChange = Gson().fromJson(AppSettings.getInstance().customMenuJson, ListMainMenuData::class.java)
                    filterMenu = dataMainMenuChange.menus.filter { it.id != 1 && it.id != 2 && it.id != 3 && it.isDisplay == "Y" } as ArrayList<MenuData>
                } else {
                    val objArrayDynamic = ListMainMenuData()
                    objArrayDynamic.menus = filterMenu
                    AppSettings.getInstance().customMenuJson = Gson().toJson(objArrayDynamic)
                }
            }
        }

        println("fixmenu ddddddddddddddddddddddd")

        listReal = ArrayList(filterMenu)

        println("fixmenu :$fixedMenus")

        // The fixed tiles are bound only when exactly three tiles with ids 1, 2 and 3 exist; each
        // Destination value is used as an index into fixedMenus.
        if (fixedMenus.size == 3) {
            (Navigation.Destination.PROFILE.value).also {
                bindMenuTile(it,
                        imageView = imv_main_menu_qr,
                        textView = tv_below_image_qr,
                        view = rl_parent_coming_1)
            }

            (Navigation.Destination.CLASSINFO.value).also {
                bindMenuTile(it,
                        imageView = imv_main_menu_classinfo,
                        textView = tv_below_image_classinfo,
                        view = rl_parent_coming_2)
            }

            (Navigation.Destination.MAP.value).also {
                bindMenuTile(it,
                        imageView = imv_main_menu_map,
                        textView = tv_below_image_map,
                        view = rl_parent_coming_3)
            }
        }

        // trailing "add tile" item
        for (i: Int in filterMenu.lastIndex until filterMenu.lastIndex + 1) {
            println("filterMenu size :${filterMenu.size}")
            filterMenu.add(MenuData(viewType = 2))
        }

        directMainAdapter.menus = filterMenu
        rc_grid_main.adapter = directMainAdapter

        // Counts adapter onItemSelected calls starting at 1; when the count equals the number of
        // tiles that have Android images, and needsMenuRefresh is set, the grid is refreshed once
        // and the flag cleared, but only if RecyclerView is not mid-layout, where
        // notifyDataSetChanged is not allowed.
        var loadedCount = 1
        directMainAdapter.onItemSelected = {
            if (loadedCount == filterMenu.filter { it.androidImages.isNotEmpty() }.size) {
                if (AppSettings.getInstance().needsMenuRefresh) {
                    if (!rc_grid_main.isComputingLayout) {
                        AppSettings.getInstance().needsMenuRefresh = false
                        directMainAdapter.notifyDataSetChanged()
                    }
                }
            }

            loadedCount += 1
        }

        itemTouchHelper = ItemTouchHelper(DragSwipeCallback(directMainAdapter))
        itemTouchHelper.attachToRecyclerView(rc_grid_main)

        // After a drag or removal in the adapter, entries with id 0 are dropped, the rest replace
        // the stored custom list, and then one add-tile entry is appended to the shown list only,
        // so the saved JSON never gets it.
        directMainAdapter.menuListener = object : MainMenuAdapter2.MenuListListener {
            override fun onMenusChanged(menuList: ArrayList<MenuData>?) {
                listReal = menuList?.filter { it.id != 0 } as ArrayList<MenuData>
                println("remove list :${listReal.size}")
                val storeData: ListMainMenuData = Gson().fromJson(AppSettings.getInstance().customMenuJson, ListMainMenuData::class.java)

                storeData.menus = listReal

                AppSettings.getInstance().customMenuJson = Gson().toJson(storeData)

                for (i: Int in listReal.lastIndex until listReal.lastIndex + 1) {
                    listReal.add(MenuData(viewType = 2))
                    directMainAdapter.menus = listReal
                    directMainAdapter.notifyDataSetChanged()
                }
            }
        }

        // Handles the add-tile entry: it collects displayed tiles other than ids 1 to 3 whose id
        // is not yet in the stored custom list. In edit mode any tap only leaves edit mode.
        // Otherwise it opens the picker with request code 10, or, when nothing is left to add,
        // shows the all-added banner.
        directMainAdapter.onDeleteClick = {
            val mainMenuFixForAdd = Gson().fromJson(AppSettings.getInstance().mainMenuJson, MainMenuResponse::class.java)
            println("mainMenuFixx : $mainMenuFixForAdd")
            AppSettings.getInstance().mainMenuJson = Gson().toJson(mainMenuFixForAdd)

            val listfull = Gson().fromJson(AppSettings.getInstance().mainMenuJson, MainMenuResponse::class.java)
            val obj = Gson().fromJson(AppSettings.getInstance().customMenuJson, ListMainMenuData::class.java)
            val listForAddMenu = ArrayList<MenuData>()
            println("listfull : $listfull")
            var calculateSameMenu: Boolean
            listfull.data.menus.filter { it.isDisplay == "Y" && it.id != 1 && it.id != 2 && it.id != 3 }.forEach {
                calculateSameMenu = false
                for (i: Int in 0 until obj.menus.size) {
                    if (obj.menus[i].id == it.id) {
                        calculateSameMenu = true
                    }
                }
                if (!calculateSameMenu) {
                    listForAddMenu.add(it)
                }
            }
            println("listForAddMenu : $listForAddMenu")

            when (listForAddMenu.isEmpty()) {
                true -> {
                    when (directMainAdapter.isEditMode) {
                        false -> {
                            RxTextView.text(tv_warning).accept(getString(R.string.main_menu_already_added_all_tiles))
                            showAlreadyAdded()
                        }
                        else -> {
                            directMainAdapter.isEditMode = false
                            directMainAdapter.notifyDataSetChanged()
                        }
                    }
                }
                else -> {
                    when (directMainAdapter.isEditMode) {
                        false -> {
                            val intent = Intent(activityMain, AddTilesMainmenuActivity::class.java)
                            intent.putExtra("listReal", listForAddMenu)
                            startActivityForResult(intent, 10)
                        }
                        else -> {
                            directMainAdapter.isEditMode = false
                            directMainAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        directMainAdapter.onMenuClick = MenuSelectHandler(this)

        // A tap on the top area leaves tile edit mode; throttleFirst drops further taps within 500
        // ms.
        RxView.clicks(ll_view_top_parent).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(Consumer<Any> {
            directMainAdapter.isEditMode = false
            directMainAdapter.notifyDataSetChanged()
        })

        // Checks whether the named package is installed, logs the result as "Y" or "N", then
        // launches that app's landing URI in a new, cleared task, or opens its store listing when
        // the package is missing.
        RxView.clicks(rl_pay_by_scb).throttleFirst(500L, TimeUnit.MILLISECONDS).map(Function<Any, Boolean> {
            AppSettings.getInstance().isAppInstalled("com.scb.phone", context)
        }).subscribe(Consumer<Boolean> { isScbUser ->
            val analyticsParams = hashMapOf(Constants.ParamKeys.isScbUser to when (isScbUser) {
                true -> "Y"
                else -> "N"
            })

            sendAnalytics("PAY_BY_SCB_select", analyticsParams)

            when (isScbUser) {
                true -> {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("scbeasy://lifestylelanding")
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    context!!.startActivity(intent)
                }

                else -> startActivity(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.scb.phone")
                ))
            }
        })
    }

    /**
     * The base class gets the same MyDealTermPresenter instance used by the tile handlers, cast to
     * BasePresenter.
     */
    override fun createPresenter(): BasePresenter<*> {
        return presenter as BasePresenter<*>
    }

    override val bundle: Bundle
        get() = saveState.bundle

    /**
     * Request code 10 matches the picker started from onDeleteClick; only RESULT_OK with a
     * "menuSelected" extra is handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            println()

            val menuDataAdd: MenuData? = data?.getParcelableExtra("menuSelected")

            // The chosen tile is appended to the stored custom list and saved before the add-tile
            // entry is added, so the stored JSON holds real tiles only.
            val storeData: ListMainMenuData = Gson().fromJson(AppSettings.getInstance().customMenuJson, ListMainMenuData::class.java)

            storeData.menus.add(menuDataAdd!!)

            AppSettings.getInstance().customMenuJson = Gson().toJson(storeData)

            // replace the first "add tile" placeholder
            for (idx in 0 until listReal.size) {
                if (listReal[idx].viewType == 2) {
                    listReal[idx] = menuDataAdd
                    break
                }
            }

            // Same single-pass range as in setupMenuGrid: exactly one add-tile entry goes onto the
            // end of the list the adapter shows.
            for (i: Int in storeData.menus.lastIndex until storeData.menus.lastIndex + 1) {
                storeData.menus.add(MenuData(viewType = 2))
            }

            directMainAdapter.menus = storeData.menus

            directMainAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs the action only for tiles whose isComingSoon is exactly "N"; if isRequireAuth is "Y"
     * the user must be logged in, or the sign-in fragment opens instead; any other isComingSoon
     * value shows the coming-soon banner.
     */
    fun onMenuRequireAuth(data: MenuData, function: () -> Unit) {
        if (data.isComingSoon == "N") {
            if (data.isRequireAuth == "Y") {
                if (checkLoggedIn()) {
                    function.invoke()
                    return
                }
                openSignIn()
                return
            }
            function.invoke()
            return
        }
        RxTextView.text(tv_warning).accept(getString(R.string.text_default_coming_soon))
        showAlreadyAdded()
    }

    override fun showAcceptTermError() {
        hideProgress2()
        RxTextView.text(tv_warning).accept(getString(R.string.error_message_calendar_common))
        showAlreadyAdded()
    }

    override fun showAcceptTermSuccess(menuData: MenuData) {
        hideProgress2()
        openMenuItem(menuData)
    }

    /**
     * Hides the progress indicator and shows the terms dialog (type 13) with the first agreement
     * page; MyDealTermsPresenter is set as the dialog's listener, and any exception while building
     * or showing the dialog is only printed.
     */
    override fun showMyDealTerm(response: MyDealTermAndConditionResponse, menuData: MenuData) {
        myDealResponse = response

        hideProgress2()

        val baseActivity = this.baseActivity
        if (baseActivity != null) {
            val text = presenter.getAgreementPage1(response)
            val listener = object : AppDialogFragment.OnTermsAcceptListener {
                override fun onAccept() {
                    openMenuItem(menuData)
                }
            }

            try {
                val dialog = AppDialogFragment()
                AppDialogFragment.setListener(dialog, MyDealTermsPresenter(this, response, menuData))

                val bundle = Bundle().apply {
                    putInt("DIALOG_TYPE", 13)
                    putString("WHATISMYDEAL", text)
                }

                dialog.arguments = bundle

                dialog.show(baseActivity.supportFragmentManager, "createDialogAboutMyDeal")

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun showMyDealTermError() {
        hideProgress2()
        RxTextView.text(tv_warning).accept(getString(R.string.error_message_calendar_common))
        showAlreadyAdded()
    }

    override fun hideLoading() {
        activityMain.dismissProgressDialog()
    }

    /**
     * Opens the web view at the URL from the WeSpace response, with the tile's Thai and English
     * names as the title pair.
     */
    override fun showWeSpaceData(menuData: MenuData, weSpaceDataResponse: WeSpaceDataResponse) {
        activityMain.dismissProgressDialog()

        val menuTh = menuData.nameTh
        val menuEn = menuData.nameEn
        val url = weSpaceDataResponse.data.url.toString()

        activityMain.openWebViewActivity(LocalizedItem(menuTh, menuEn, url, UniversityMainActivity.getParamValue(menuData)), "BUNDLE_WEBVIEW_WESPACE", "")
    }

    override fun showWeSpaceError() {
        activityMain.dismissProgressDialog()

        RxTextView.text(tv_warning).accept(getString(R.string.error_message_calendar_common))
        showAlreadyAdded()
    }

    /**
     * Same dispatch by menuType as openMenuItem but without the online check; "STD_UAPP" opens the
     * incident report screen with both the settings response and the tile as Parcelable extras.
     */
    override fun showIncidentReportSetting(menuData: MenuData, incidentReportResponse: IncidentReportSettingResponse) {
        activityMain.dismissProgressDialog()

        if (menuData.menuType == "STD_UAPP") {
            val intent = Intent(activityMain, IncidentReportActivity::class.java)
            intent.putExtra("incidentData", incidentReportResponse as Parcelable)
            intent.putExtra("menuData", menuData as Parcelable)
            startActivity(intent)
            activityMain.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
            return
        }
        if (menuData.menuType == "URL_DEEPLINK") {
            activityMain.openMenuLink(menuData)
            return
        }

        val menuTh = menuData.nameTh
        val menuEn = menuData.nameEn
        val url = menuData.externalUrl

        activityMain.openWebViewActivity(LocalizedItem(menuTh, menuEn, url, UniversityMainActivity.getParamValue(menuData)), "", "")
    }

    /** Same as a failed WeSpace request: the loading dialog goes and the banner shows. */
    override fun showIncidentReportError() {
        showWeSpaceError()
    }

    /**
     * Slides the warning banner to y 0 and fades it in; one second later it slides up by its own
     * height. The banner's alpha stays at 1 after that.
     */
    private fun showAlreadyAdded() {
        rrl_parent_already_added.visibility = View.VISIBLE
        rrl_parent_already_added.animate()
                .y(0f)
                .alpha(1f)

        // Handler() binds to the looper of the calling thread; every caller here runs on the main
        // thread.
        Handler().postDelayed({
            rrl_parent_already_added.animate()
                    .y(-rrl_parent_already_added.height.toFloat())
        }, 1000L)
    }

    private fun openSignIn() {
        activityMain.showLoginFragment()
    }

    /**
     * On first creation the broadcast data and failure flag come from the arguments, and after
     * recreation from savedInstanceState; a missing arguments bundle gives a false flag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        println("btnLoginClickeddsds")

        val shBCFailure: Boolean = if (savedInstanceState == null) {
            dataBoardcast = arguments?.getParcelable<BoardcastsResponse?>("dataBoardcast")

            arguments?.getBoolean("isBoardcastFailure") ?: false

        } else {
            dataBoardcast = savedInstanceState.getParcelable<BoardcastsResponse?>("dataBoardcast")
            savedInstanceState.getBoolean("isBoardcastFailure")
        }

        isBoardcastFailure = shBCFailure

        activityMain = baseActivity as UniversityMainActivity

        rxPermission = RxPermissions(activityMain)

        directMainAdapter = MainMenuAdapter2(activityMain, this, activityMain.userProfile)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        println("btnLoginClickeddsds")

        // The saved bundle is loaded into saveState before any bundle-backed property is read in
        // the view lifecycle.
        BundleHolder.BundleHelper.restoreState(saveState, savedInstanceState)

        return inflater.inflate(R.layout.fragment_direct_main_design_easy_dev_not_easy, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Logs the ids of the fixed and grid tiles, dropping id 0, as the list's text, e.g. "[1, 2, 3,
     * 5, 8]".
     */
    override fun onResume() {
        super.onResume()

        val tileList = arrayListOf<MenuData>()

        tileList.addAll(fixedMenus)
        tileList.addAll(directMainAdapter.menus ?: arrayListOf())

        val tileSelectName = Constants.ParamKeys.tileSelectName
        val tileIds = tileList.map { it.id }.filter { menuId -> menuId != 0 }

        sendAnalytics("NumberOfTileOnHome", hashMapOf(tileSelectName to tileIds.toString()))
    }

    /**
     * Copies every bundle-backed value into the outgoing state so onCreateView can restore it
     * after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putAll(saveState.bundle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        alreadyAddedLayout = view.findViewById(R.id.rrl_parent_already_added)
        newsViewPager = view.findViewById(R.id.vp_news_ku)

        // Loads the avatar again 300 ms after view creation, on the main thread, in addition to
        // the direct call further down.
        Observable.timer(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    loadAvatar()
                })

        println("tokenFCM ${AppSettings.getInstance().fcmToken.isBlank()}")

        // The FCM token is fetched only while the stored one is empty; a null token from getToken
        // leaves the stored value empty, so the next view creation tries again.
        if (AppSettings.getInstance().fcmToken == "") {
            val tokenId = FirebaseInstanceId.getInstance()
            val tokenFCM = tokenId.getToken()
            if (tokenFCM != null) {
                AppSettings.getInstance().fcmToken = tokenFCM
            }
        }

        // Subscribes to the topic once, then clears the flag so later views skip it.
        if (AppSettings.getInstance().shouldSubscribeTopic) {
            FirebaseMessaging.getInstance().subscribeToTopic("All")
            AppSettings.getInstance().shouldSubscribeTopic = false
        }

        loadAvatar()
        // Must run before applyBlur and the click wiring, because it binds the fixed-tile images
        // and sets up the adapter those steps use.
        setupMenuGrid()

        applyBlur(imv_bg_below_image_qr, rl_parent_menu_rq, imv_main_menu_qr)
        applyBlur(imv_bg_below_image_classinfo, rl_parent_menu_classinfo, imv_main_menu_classinfo)
        applyBlur(imv_bg_below_image_map, rl_parent_menu_map, imv_main_menu_map)

        RxView.visibility(rl_pay_by_scb)
                .accept(AppSettings.getInstance().isPayByEasy)

        OverScrollDecoratorHelper.setUpOverScroll(scroll_main)

        // The avatar opens the drawer: profile, about, settings, log-in and notifications.
        RxView.clicks(imv_avatar_profile).throttleFirst(500L, TimeUnit.MILLISECONDS).map(NullResultMapper(this))
                .subscribe(DrawerCloseConsumer(this), ErrorLogConsumer)

        // Fixed tiles 1-3 (PROFILE, CLASSINFO and MAP places) open my profile, the calendar and the map.
        RxView.clicks(rl_parent_menu_map).throttleFirst(500L, TimeUnit.MILLISECONDS).map(NullResultMapper(this))
                .subscribe(MapMenuConsumer(this), ErrorLogConsumer)

        RxView.clicks(rl_parent_menu_classinfo).throttleFirst(500L, TimeUnit.MILLISECONDS).map(NullResultMapper(this))
                .subscribe(CalendarMenuConsumer(this), ErrorLogConsumer)

        RxView.clicks(rl_parent_menu_rq).throttleFirst(500L, TimeUnit.MILLISECONDS).map(NullResultMapper(this))
                .subscribe(MyProfileMenuConsumer(this), ErrorLogConsumer)

        // rxPermission.ensure requests the camera permission on each tap and passes the consumer a
        // Boolean for whether it was granted.
        RxView.clicks(ll_parent_main_scan_qr).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .compose(rxPermission.ensure<Any>(Manifest.permission.CAMERA))
                .subscribe(QrScanConsumer(this), ErrorLogConsumer)

        RxView.clicks(ll_parent_main_my_qr_code).throttleFirst(500L, TimeUnit.MILLISECONDS).map(NullResultMapperAlt(this))
                .subscribe(MyQrCodeConsumer(this), ErrorLogConsumer)

        loadNews()
    }

    /**
     * After a log-in or log-out: the avatar, the fixed tiles and the tile grid are built again from
     * the stored menus.
     */
    fun reloadContent() {
        loadAvatar()
        setupMenuGrid()
    }

    /**
     * Shows the real avatar when the user is logged in or a profile image URL is stored, and the
     * visitor drawable otherwise; the safe call skips everything if the avatar view is not there.
     */
    fun loadAvatar() {
        when {
            checkLoggedIn() -> loadAvatarImage()
            hasProfileImage() -> loadAvatarImage()
            else -> imv_avatar_profile?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_visitor_university))
        }
    }

    /**
     * Uses the profile photo URI saved in Realm when it is non-blank, and the visitor drawable
     * otherwise; both are circle-cropped into the avatar view.
     */
    fun loadAvatarImage() {
        val requestBuilder = if (!UniversityRealmUtils.getInstance().profilePhotoUri.isBlank()) {
            Glide.with(context).load(UniversityRealmUtils.getInstance().profilePhotoUri)
        } else {
            Glide.with(this).load(R.drawable.ic_visitor_university)
        }
        requestBuilder.apply(RequestOptions.circleCropTransform()).into(imv_avatar_profile)
    }
}
