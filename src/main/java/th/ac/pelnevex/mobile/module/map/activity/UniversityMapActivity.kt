/*
 * Hosts the university map screen: a UniversityMapFragment added under the tag
 * "UniversityMapFragment" and driven by the toolbar, options menu, back button and activity
 * results. The filterVisible flag controls the filter menu items. The fragment's mapBusy flag
 * decides whether back resets the map or leaves the screen. The title comes from the main menu
 * JSON stored in AppSettings.
 */
package th.ac.pelnevex.mobile.module.map.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_university_map.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.MainMenuResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.map.fragment.UniversityMapFragment
import th.ac.pelnevex.mobile.utils.AppSettings
import com.google.android.gms.maps.*
import android.support.v4.app.b
import android.support.v4.app.d
import io.b.d.*

class UniversityMapActivity : BaseActivity() {
    // Starts true so the filter items appear when the menu is first built.
    private var filterVisible = true

    // Parses the stored JSON on each call and shows the English or Thai name according to
    // isEnglish; without an entry of that id the label is set to null.
    private fun updateKuTitle() {
        val menus = Gson().fromJson(AppSettings.getInstance().getMainMenuJson(), MainMenuResponse::class.java).data.menus
        // the map entry of the main menu has id 3
        val result: MenuData? = menus.firstOrNull { it.id == 3 }
        tv_map_ku.text = if (result != null) (if (isEnglish) result.nameEn else result.nameTh) else null
    }

    // A null text leaves the label unchanged.
    fun setKuText(text: String?) {
        text?.apply { tv_map_ku.text = this }
    }

    // Hides the filter items by clearing filterVisible; invalidateOptionsMenu makes
    // onCreateOptionsMenu run again and apply it.
    fun createProgressDialog(): Unit {
        filterVisible = false
        invalidateOptionsMenu()
    }

    fun showFilterMenu(): Unit {
        filterVisible = true
        invalidateOptionsMenu()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 18 is handled. On RESULT_OK the map is marked busy and the location
        // refreshed. On any other result the filter items follow mapBusy and the listeners are set
        // up again.
        if (requestCode == 18) {
            val mapFragment = this.supportFragmentManager.findFragmentByTag("UniversityMapFragment")
            if (resultCode == Activity.RESULT_OK) {
                if (mapFragment is UniversityMapFragment) {
                    mapFragment.mapBusy = true
                    mapFragment.refreshLocation()
                }
            } else {
                if (mapFragment is UniversityMapFragment) {
                    if (mapFragment.mapBusy) showFilterMenu() else createProgressDialog()
                    mapFragment.setupMapListeners()
                }
            }
        }
    }

    // With no fragment under the tag, back does nothing. While mapBusy, back keeps the screen open
    // and resets it: listeners set again, filter items hidden, title reloaded, location flag
    // cleared and every place type deselected.
    override fun onBackPressed() {
        val mapFragment = this.supportFragmentManager.findFragmentByTag("UniversityMapFragment")
        if (mapFragment is UniversityMapFragment) {
            if (mapFragment.mapBusy) {
                mapFragment.map?.a()
                mapFragment.setupMapListeners()
                createProgressDialog()
                updateKuTitle()
                if (mapFragment.isLocationGranted) {
                    mapFragment.isLocationGranted = false
                }
                for (i in mapFragment.placeTypes.indices) {
                    mapFragment.placeTypes[i].setSelected(false)
                }
            } else {
                // overridePendingTransition follows finish so the slide-down exit plays.
                finish()
                overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_university_map)
        // From API 21 the layout draws under the status bar, which is recolored.
        if (Build.VERSION.SDK_INT >= 21) {
            val window: Window = getWindow()
            val decorView: View = window.getDecorView()
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.setStatusBarColor(Color.parseColor("#DA2128"))
        }

        setSupportActionBar(toolbar)

        // Toolbar navigation goes through onBackPressed, so it follows the same mapBusy rules as
        // the back key.
        setupToolbarWithListener(toolbar, View.OnClickListener { onBackPressed() })
        updateKuTitle()
        // Adding the fragment only on first creation avoids a duplicate after recreation, when the
        // restored fragment keeps its tag.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .b(content_container.id, UniversityMapFragment.getInstance(), "UniversityMapFragment")
                .d()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.university_filter_menu, menu)
        // shows or hides every filter item
        for (i in 0 until menu!!.size()) {
            com.d.a.c.a_2.a(menu.getItem(i)).a(filterVisible)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The fragment is found by container id here rather than by tag. The item returns true
        // even if no fragment is found. Markers are updated before the place type dialog opens.
        if (item!!.itemId == R.id.item_menu_filter_map) {
            val mapFragment = supportFragmentManager.findFragmentById(content_container.id) as? UniversityMapFragment
            mapFragment?.apply {
                updatePlaceMarkers()
                activityMain.createDialogArrayList(9, placeTypes, PlaceSelectListener())
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen view on every resume.
        analyticUtils.trackScreen(this, Constants.ScreenNames.mapScreen)
    }
}
