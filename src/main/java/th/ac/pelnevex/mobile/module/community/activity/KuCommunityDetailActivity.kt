/*
 * Hosts the community detail screen. It takes the selected menu entry from saved state or from the
 * launching intent, shows that entry's English or Thai name in the toolbar, and fills the content
 * area with a CommunityFragment that loads and lists the communities. The toolbar button and the
 * back press both close the screen with the same slide-down animation.
 */
package th.ac.pelnevex.mobile.module.community.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.community.contract.ActivityContract
import th.ac.pelnevex.mobile.module.community.fragment.CommunityFragment
import th.ac.pelnevex.mobile.module.community.presenter.CommunityDetailPresenter

class KuCommunityDetailActivity : BaseActivity(),
    ActivityContract.ActivityView {

    /**
     * Names the screen in the toolbar and is saved under "menuData" so it survives recreation.
     */
    private var menuData: MenuData? = null

    override fun getContext(): Context = this

    private val presenter = CommunityDetailPresenter(activity = this, view = this)

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after the back press so that the closing transition matches the toolbar
        // button's.
        overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("menuData", menuData)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh launch reads the entry from the intent, and a recreated activity reads the copy
        // saved in onSaveInstanceState. Either source may yield null, which leaves the toolbar
        // title empty.
        menuData = if (savedInstanceState == null) intent.getParcelableExtra<MenuData>("menuData") else savedInstanceState.getParcelable<MenuData>("menuData")
        setContentView(R.layout.activity_ku_community)
        setSupportActionBar(findViewById(R.id.toolbar))
        setupToolbarWithListener(findViewById(R.id.toolbar),
            View.OnClickListener {
                finish()
                overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
            }
        )

        findViewById<TextView>(R.id.tv_toolbar_community).text = if (isEnglish()) {
            menuData?.nameEn
        } else {
            menuData?.nameTh
        }

        // This runs on every onCreate, including after recreation, so the container ends up
        // holding a new CommunityFragment under this tag.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content_container,
                CommunityFragment(),
                "KuCommunityDetailFragment")
            .commit()
    }

    override fun onResume() {
        super.onResume()

        // The screen view is logged on each resume, so coming back from the web view logs it
        // again.
        analyticUtils.trackScreen(activity = this@KuCommunityDetailActivity, screenName = Constants.ScreenNames.communityDetailScreen)
    }
}
