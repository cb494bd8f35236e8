/*
 * Hosts the earn-and-burn fragment under a toolbar titled from AppSettings and adds an info menu
 * item that asks a presenter for point conditions. The activity serves as the view for two
 * presenters, and each is built with this instance. The presenter's answer comes back through
 * showPointConditions, which opens PointRuleWebViewActivity with the returned data only when a
 * condition URL is present.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.b
import android.view.Menu
import android.view.MenuItem
import android.view.View
import kotlinx.android.synthetic.main.activity_earn_and_burn.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.httpmanager.response.PointConditionResponseMasterModel
import th.ac.pelnevex.mobile.module.deals.affiliate.EarnAndBurnFragment
import th.ac.pelnevex.mobile.module.deals.callbacks.EmptyContract
import th.ac.pelnevex.mobile.module.deals.callbacks.PointConditionContract
import th.ac.pelnevex.mobile.module.deals.presenter.EarnAndBurnPresenter
import th.ac.pelnevex.mobile.module.deals.presenter.PointConditionPresenter
import th.ac.pelnevex.mobile.utils.AppSettings

class EarnAndBurnActivity : BaseActivity(), PointConditionContract.PointConditionView, EmptyContract.EmptyView {
    interface ActionListener {
        fun onActionSelected()
    }

    override val context: Context
        get() = this

    /**
     * A listener that other components may set; nothing in this class invokes it.
     */
    var callback: EarnAndBurnActivity.ActionListener? = null

    /**
     * Both presenters are created when the object is constructed, before onCreate runs, and each
     * receives this activity as its view.
     */
    private val pointConditionPresenter: EmptyContract.EmptyPresenter? = EarnAndBurnPresenter(this)

    private val earnAndBurnPresenter: PointConditionContract.PointConditionPresenter? = PointConditionPresenter(this)

    override fun onBackPressed() {
        super.onBackPressed()
        supportFragmentManager.b()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earn_and_burn)
        setSupportActionBar(toolbar)

        tv_app_bar_name.text = AppSettings.getInstance().toolbarTitle

        // The toolbar's navigation icon is routed to onBackPressed, so toolbar back and system
        // back take the same path.
        setupToolbarWithListener(toolbar, View.OnClickListener { onBackPressed() })

        CommonUtils.replaceFragment(supportFragmentManager, EarnAndBurnFragment.newInstance(), R.id.earnAndBurnContainer, "EaBFragment")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.eab_info_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The item!! call throws if the framework passes a null item. The info entry returns true
        // at once, and any result arrives later through showPointConditions.
        return when (item!!.itemId) {
            R.id.item_menu -> {
                earnAndBurnPresenter?.loadPointConditions()

                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun showPointConditions(model: PointConditionResponseMasterModel?) {
        // Both checks come down to the URL being non-empty. A null model, null data or a URL of
        // length 0 fails both sides, so nothing is launched.
        if (!model?.data?.pointConditionUrl.isNullOrEmpty() || (model?.data?.pointConditionUrl?.length ?: 0) > 0) {
            val intent = Intent(this, PointRuleWebViewActivity::class.java)
            // The whole data object travels under the "pointCon" key for the web view screen to
            // read.
            intent.putExtra("pointCon", model?.data)
            startActivity(intent)
        }
    }
}
