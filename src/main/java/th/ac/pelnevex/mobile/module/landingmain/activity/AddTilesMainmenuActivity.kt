/*
 * Lets the user pick one tile to add to the main menu. The candidate tiles arrive as the
 * "listReal" extra and are shown in a three-column grid, sorted by order. The tapped tile goes
 * back to the caller as the "menuSelected" extra with RESULT_OK, and the screen then closes.
 * onSaveInstanceState writes the list back under the same key, so a recreated screen reads it from
 * the saved bundle and not the intent.
 */
package th.ac.pelnevex.mobile.module.landingmain.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_add_tiles_mainmenu.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.ListMainMenuData
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.landingmain.adapter.MainMenuAdapter
import th.ac.pelnevex.mobile.realm.UserProfile
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class AddTilesMainmenuActivity : BaseActivity() {

    private var menus: ArrayList<MenuData>? = null
    private val adapter =
        MainMenuAdapter(this)
    private val lisFullMenu: ListMainMenuData by lazy(FullMenuInitializer)
    private var userProfile: UserProfile? = null
    private var analytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics = FirebaseAnalytics.getInstance(this)
        userProfile = UniversityRealmUtils.getInstance().getUserProfile()
        setupImmersiveStatusBar()
        setContentView(R.layout.activity_add_tiles_mainmenu)
        setSupportActionBar(toolbar)
        setupToolbar(toolbar)

        // On first start the list comes from the launching intent; after recreation it comes from
        // the bundle filled by onSaveInstanceState. If either source yields null, the adapter is
        // given a null list.
        menus = if (savedInstanceState === null) {
            intent.getParcelableArrayListExtra<MenuData>("listReal")
        } else {
            savedInstanceState.getParcelableArrayList<MenuData>("listReal")
        }

        menus?.apply {
            // Sorts in place in ascending order, so the list saved later keeps this order; lists
            // with one or no entries are left as they are.
            if (this.size > 1) sortWith(Comparator { o1, o2 -> compareValues(o1.order, o2.order) })
        }

        rc_list_tiles.layoutManager =
                GridLayoutManager(
                    this, 3
                )
        rc_list_tiles.setHasFixedSize(true)
        adapter.menuList = menus
        rc_list_tiles.adapter = adapter


        // Logs the tile first and then hands it back, so the event is recorded even though the
        // screen finishes right after.
        adapter.onItemClick = {
            logTileSelection(it.nameEn)
            val intent = Intent()
            intent.putExtra("menuSelected", it as Parcelable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, Constants.ScreenNames.addMenuHomeScreen)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("listReal", menus)
    }

    private fun logTileSelection(menuName: String) {
        // The event key is the English name with spaces turned into underscores, so "Bus Route"
        // becomes "Bus_Route_add"; with no stored profile, both bundle values are null.
        val key = "${menuName.replace(" ", "_")}_add"
        val mBundle = Bundle()
        mBundle.putString("user_profile_facultyId", userProfile?.facultyId)
        mBundle.putString("user_profile_firstNameTh", userProfile?.firstNameTh)
        analytics?.logEvent(key, mBundle)
    }
}
