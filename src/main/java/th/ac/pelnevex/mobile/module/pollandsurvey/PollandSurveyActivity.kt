/*
 * Screen that hosts the poll list. On create it restores the menu data, marks the app settings as
 * coming from poll survey, sets a title in the current language and places a PollListFragment in
 * the container. It also serves as the view for SplashPresenter: when it is the task root it
 * fetches remote config, and either tile callback then fetches broadcasts, whose result or failure
 * flag is stored. Leaving by back or by the toolbar opens UniversityMainActivity with those
 * broadcast values and finishes this screen.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.TermsAndConditionResponse
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.detail.PollListFragment
import th.ac.pelnevex.mobile.module.splash.contract.SplashContract
import th.ac.pelnevex.mobile.module.splash.presenter.SplashPresenter
import th.ac.pelnevex.mobile.utils.AppSettings

class PollandSurveyActivity : BaseActivity(), SplashContract.View {

    private var menuData: MenuData? = null

    /**
     * Created with the object, with this activity passed for both constructor arguments.
     */
    private var presenter :SplashPresenter = SplashPresenter(this, this)

    /**
     * The last broadcast result and failure flag, handed to the main screen by navigateToMain;
     * they stay null and false if no fetch finished.
     */
    private var boardcastResponse: BoardcastsResponse? = null
    private var boardcastFailure: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state takes precedence over the launching intent; both are read under the key
        // "menuData".
        menuData = if (savedInstanceState == null) {
            intent.getParcelableExtra("menuData")
        } else {
            savedInstanceState.getParcelable("menuData")
        }
        setContentView(R.layout.activity_polland_survey)

        val appSettings = AppSettings.getInstance()
        appSettings.isFromPollSurvey = true;

        val toolbar = findViewById<Toolbar>(R.id.toolbar_poll)
        setSupportActionBar(toolbar)

        val title: String
        // The configured title for the current language is used when it is non-empty, otherwise
        // the default string; for example, an empty English title shows tv_poll_and_survey.
        title = if (isEnglish()) {
            if ((appSettings.pollSurveyTitleEn.length > 0)) {
                appSettings.pollSurveyTitleEn
            } else {
                getString(R.string.tv_poll_and_survey)
            }
        } else {
            if ((appSettings.pollSurveyTitleTh.length > 0)) {
                appSettings.pollSurveyTitleTh
            } else {
                getString(R.string.tv_poll_and_survey)
            }
        }
        findViewById<TextView>(R.id.tv_title_poll_survey).setText(title)


        val toolbarPoll = findViewById<Toolbar>(R.id.toolbar_poll)
        // The toolbar's navigation click leaves the same way as onBackPressed, with the slide-down
        // exit animation.
        this.setupToolbarWithListener(toolbarPoll, View.OnClickListener {
            navigateToMain()
            overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
        })
        // The !! relies on setSupportActionBar above having set the toolbar; the separate text
        // view shows the title instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        showPollFragment()

        // Remote config, and with it the broadcast fetch, runs only when this activity is the root
        // of its task.
        if (isTaskRoot) {
            presenter.fetchRemoteConfig()
        }
    }

    override fun showUpdateDialog() {}

    /**
     * Tile success and tile error both go on to fetch broadcasts, so a tile failure does not stop
     * that fetch.
     */
    override fun onTileComplete() {
        presenter.fetchBoardcasts()
    }

    override fun onTileError() {
        presenter.fetchBoardcasts()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        println("onNewIntent $intent")

    }

    internal fun showPollFragment() {

        // replace swaps any fragment already in the container for a new PollListFragment, tagged
        // so that onActivityResult can find it.
        this.supportFragmentManager.beginTransaction()
                .replace(findViewById<FrameLayout>(R.id.content_container_poll).id,
                        PollListFragment(),
                        "PollAndSurveyFragment"
                )
                .commit()
    }


    override fun onResume() {
        super.onResume()

    }

    override fun getContext(): Context {
        return this
    }

    override fun onRemoteConfigFailed() {

    }

    override fun onTermsLoaded(response: TermsAndConditionResponse) {

    }

    /**
     * A later success clears a failure flag set by an earlier error.
     */
    override fun onBoardcastsLoaded(response: BoardcastsResponse) {
        boardcastResponse = response
        boardcastFailure = false
    }

    override fun onTermsFailed() {}

    override fun onBoardcastsError() {
        boardcastFailure = true
    }

    override fun showNoInternetDialog() {
    }

    /**
     * finish removes this screen, so back from the main screen does not return here.
     */
    fun navigateToMain() {
        val intentMainActivity = Intent(this, UniversityMainActivity::class.java)
        intentMainActivity.putExtra("dataBoardcast", boardcastResponse)
        intentMainActivity.putExtra("isBoardcastFailure", boardcastFailure)
        startActivity(intentMainActivity)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 3321 with RESULT_OK reloads the polls; the cast expects the tagged
        // fragment to be the PollListFragment that showPollFragment adds.
        if ((3321 == requestCode) && (resultCode == Activity.RESULT_OK)) {
            val fragment =  supportFragmentManager.findFragmentByTag("PollAndSurveyFragment")
            fragment?.let {
                (it as PollListFragment).loadPolls();
            }
        }
    }

    /**
     * Back always opens the main screen and finishes this one instead of returning to a previous
     * screen.
     */
    override fun onBackPressed() {
        navigateToMain()
        overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
    }

    override fun onTermCurrent() {}
    override fun retryFetchTerms() {}
    override fun showLocationError() {}



}
