/*
 * Lists deals of one type, or the user's favourites, in a tabbed page whose list is shown by a
 * DealListFragment. The activity keeps the paging and category state and sends each request
 * through DealListPresenter. Responses come back through onDealsLoaded, which hands them to the
 * listener field. The whichPage extra chooses the toolbar title, which presenter call a load
 * makes, whether the history menu appears and which screen name is logged.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.Menu
import android.view.MenuItem
import android.view.View
import kotlinx.android.synthetic.main.activity_deal_list.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.requestmodel.DealModelRequest
import th.ac.pelnevex.mobile.httpmanager.response.DealCategoryModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.DealModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.DealStarterModelResponse
import th.ac.pelnevex.mobile.module.deals.callbacks.DealContract
import th.ac.pelnevex.mobile.module.deals.affiliate.DealListFragment
import th.ac.pelnevex.mobile.module.deals.presenter.DealListPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.module.deals.affiliate.getInstance

class DealListActivity : BaseActivity(), DealContract.DealView {

    fun getContext(): Context {
        return this
    }

    var dealType: String? = null
    private var menu: Menu? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1412 with RESULT_OK tells the listener that a deal changed; 8765, used by
        // the search bar below, reloads page 0 of the current type and category.
        when (requestCode) {
            1412 -> if (resultCode == Activity.RESULT_OK) {
                val dealId = data?.getIntExtra("dealId", 0)
                val isFav = data?.getBooleanExtra("isFav", false);
                listener.onDealUpdated()
            }

            8765 -> if (resultCode == Activity.RESULT_OK) {
                loadDeals(0,dealType, categoryIndex)
            }
        }
    }

    /**
     * This is assigned from outside; any call that reaches it, such as onDealsLoaded or a 1412
     * result, throws UninitializedPropertyAccessException if it is not set yet.
     */
    lateinit var listener: Listener

    private var dealResponse: DealModelResponse? = null
    /**
     * loading gates onDealsLoaded, while pageIndex and categoryIndex record the latest request so
     * the response handler knows whether it got a first page and for which category.
     */
    private var loading: Boolean = false
    private var pageIndex: Int = 0
    private var categoryIndex: Int = 0
    /**
     * The presenter is built during field initialisation with this activity as its view, so it
     * already exists when onCreate issues the first load.
     */
    private var presenter: DealContract.DealPresenter = DealListPresenter(this)
    var whichPage: String = ""
    var defaultTitle: String = ""
    var categoryName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deal_list)
        if (intent != null) {
            intent.hasExtra("dealType")
            dealType = intent.getStringExtra("dealType")
        }

        if (intent != null) {
            intent.hasExtra("whichPage")
            val whichPageString = intent.getStringExtra("whichPage")
            whichPage = whichPageString
        }

        // Two loads start here: the presenter's own loadDeals, then page 0 of the first category
        // (id 1) for the current dealType.
        presenter.loadDeals()

        loadDeals(0, dealType, 0)
        setSupportActionBar(toolbar)
        // The "dealList" title starts from the AppSettings toolbarTitle and is replaced by a fixed
        // string for "REWARD" or "PRIVILEGE". Any other dealType keeps the AppSettings title, and
        // any other whichPage leaves the title unset.
        when (whichPage) {
            "dealList" -> {
                dealListToolbar.text = AppSettings.getInstance().toolbarTitle
                when (dealType) {
                    "REWARD" -> dealListToolbar.text = resources.getString(R.string.reward_type)
                    "PRIVILEGE" -> dealListToolbar.text = resources.getString(R.string.privilege_type)
                }
            }
            "favoriteList" -> dealListToolbar.text = resources.getString(R.string.favourite)
        }



        setupToolbarWithListener(toolbar, object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        CommonUtils.replaceFragment(supportFragmentManager, DealListFragment.getInstance(dealType, whichPage), R.id.fragment, "HotDeals")
        tabDeal.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                trackCategorySelection(this@DealListActivity, tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
        })

        // The search screen is started for a result under 8765, which onActivityResult answers by
        // reloading the current type and category from page 0.
        mSearchBar.setOnClickListener {
            val intent = Intent(this, SearchDealActivity::class.java)
            intent.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("dealType", dealType)
            intent.putExtra("whichPage", whichPage)
            startActivityForResult(intent, 8765);
        }

    }

    /**
     * Builds a request whose category id is the zero-based tab index plus one, so tab 2 becomes
     * category 3. "dealList" sends it through redeemDeal and "favoriteList" through loadDealsPage.
     * Any other whichPage sends nothing, although loading and both indices are still updated.
     */
    fun loadDeals(pageIndex: Int, dealType: String?, categoryIndex: Int) {
        loading = true
        this.pageIndex = pageIndex
        this.categoryIndex = categoryIndex

        val dealRequest = DealModelRequest("", 0)
        dealRequest.dealCategoryId = categoryIndex + 1
        dealRequest.dealTypeCode = dealType

        when (whichPage) {
            "dealList" -> presenter.redeemDeal(dealRequest, pageIndex)
            "favoriteList" -> presenter.loadDealsPage(dealRequest, pageIndex)
        }
    }

    fun onFavouriteChanged(dealId: Int?, isFavourite: Boolean?) {
        listener.onFavouriteChanged(dealId, isFavourite)
    }

    /**
     * Swipe refresh is re-enabled on every response, but the response is forwarded only while
     * loading is true. The listener receives onPageLoaded with the category index only for page 0,
     * then onDealsLoaded for every page.
     */
    fun onDealsLoaded(response: DealModelResponse) {
        swipeRefresh.isEnabled = true

        dealResponse = response
        if (loading) {
            if (pageIndex == 0)
                listener.onPageLoaded(categoryIndex, response)

            listener.onDealsLoaded(dealResponse!!)
        }

    }

    companion object {
        /**
         * Reloads page 0 of the tapped category and then logs the event. A null dealType is logged
         * as the text "null", and categoryName holds whatever value it has at that moment, which
         * is empty unless it was set from outside.
         */
        fun trackCategorySelection(activity: DealListActivity,position :Int) {
            activity.loadDeals(0,activity.dealType,position)
            UniversityAnalyticUtils.getInstance().trackEvent("Deals_Category_select", hashMapOf(
                    Constants.ParamKeys.dealType to activity.dealType.toString(),
                    Constants.ParamKeys.dealCategory to activity.categoryName.toString()
            ))
        }
    }

    lateinit var category: DealCategoryModelResponse
    var starter: DealStarterModelResponse? = null

    interface Listener {
        fun onPageLoaded(page: Int, response: DealModelResponse?)
        fun onFavouriteChanged(dealId: Int?, isFavourite: Boolean?)
        fun onDealsLoaded(response: DealModelResponse)
        fun onDealUpdated()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        when (whichPage) {
            "dealList" -> {
                this.menu = menu
                menuInflater.inflate(R.menu.history_menu, menu)
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The history item opens HistoryActivity marked "fromHistoryPage" and consumes the click;
        // other items fall through to the default handling.
        when (item!!.itemId) {
            R.id.item_menu -> {
                UniversityAnalyticUtils.getInstance().trackEvent("DealsHistory_select", null)
                val intent = Intent(this, HistoryActivity::class.java)
                intent.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.putExtra("whichPage", "fromHistoryPage")
                startActivity(intent)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Any dealType other than "REWARD" or "favoriteList", including null, is logged as the
        // privilege list screen.
        // The favourites page comes with no dealType, only whichPage "favoriteList".
        val screenName = when (if (whichPage == "favoriteList") whichPage else dealType) {
            "REWARD" -> Constants.ScreenNames.dealRewardListScreen
            "favoriteList" -> Constants.ScreenNames.dealFavouriteScreen
            else -> Constants.ScreenNames.dealPrivilegeListScreen
        }

        UniversityAnalyticUtils.getInstance().trackScreen(this, screenName)
    }

    /** The same [listener] under the name the favourites page's item presenter uses. */
    val mListener: Listener
        get() = listener
}
