/*
 * Hosts the knowledge screen: it restores the MenuData it was opened with, shows its English or
 * Thai name as the title, and places a KnowledgeMainFragment in the content container. The same
 * MenuData is written to the saved-state bundle under the same key, so a recreated activity keeps
 * its title. KnowledgeMainFragment casts its host to this class and builds its list adapter around
 * it. Back press and the toolbar navigation click both leave with the slide-down transition.
 */
package th.ac.pelnevex.mobile.module.knowledge

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.jetbrains.anko.find
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.knowledge.contract.BaseContract
import th.ac.pelnevex.mobile.module.knowledge.fragment.KnowledgeMainFragment
import th.ac.pelnevex.mobile.module.knowledge.presenter.KnowledgeStubPresenter

class KuKnowledgeActivity : BaseActivity(), BaseContract.BaseView {
    /**
     * Built with this activity for both arguments; the activity serves as the BaseView by
     * returning itself from getContext.
     */
    private var presenter = KnowledgeStubPresenter(this, this)

    override fun getContext(): Context = this

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
    }

    private var menuData: MenuData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // On a first launch the value comes from the intent extra, and after recreation it comes
        // from the bundle written in onSaveInstanceState. If neither holds it, menuData stays null
        // and the title text is set to null.
        menuData = if (savedInstanceState == null) {
            intent.getParcelableExtra("menuData")
        } else {
            savedInstanceState.getParcelable("menuData")
        }
        setContentView(R.layout.activity_ku_knowledge)
        setSupportActionBar(find(R.id.toolbar))
        find<TextView>(R.id.tv_title_knowledge).text = if (isEnglish()) {
            menuData?.nameEn
        } else {
            menuData?.nameTh
        }

        setupToolbarWithListener(find(R.id.toolbar), NavClickListener(this@KuKnowledgeActivity))
        // The custom TextView above shows the title, so the toolbar's own title is hidden. The
        // action bar was set two calls earlier, so the non-null assertion holds here.
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        supportFragmentManager.beginTransaction().apply {
            replace(find<FrameLayout>(R.id.content_container).id, KnowledgeMainFragment(), "KnowMainFragment")
            commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("menuData", menuData)
    }

    /**
     * Home finishes the activity without overriding the transition, unlike back press and
     * NavClickListener.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on every resume, so returning from the web view records the screen again.
     */
    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, Constants.ScreenNames.knowledgeScreen)
    }

    /**
     * overridePendingTransition is called after finish so that the slide-down animation applies to
     * this exit.
     */
    private class NavClickListener(val activity: KuKnowledgeActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.finish()
            activity.overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
        }
    }
}
