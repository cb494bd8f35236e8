/*
 * Shows the incident category picker. It reads the report categories from the launching intent, or
 * from saved state after recreation, and hands them to an IncidentCategoryFragment placed in the
 * frame. The list is written back under the same key on save, so it outlives rotation.
 */
package th.ac.pelnevex.mobile.module.report.activity

import android.os.Bundle
import android.widget.FrameLayout
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants.ScreenNames
import th.ac.pelnevex.mobile.httpmanager.response.CategoryIncidentReportSetting
import th.ac.pelnevex.mobile.module.report.incident.IncidentCategoryFragment

class IncidentCategoryActivity: BaseActivity() {
    private var categories: ArrayList<CategoryIncidentReportSetting>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupImmersiveStatusBar()
        setContentView(R.layout.activity_incident_select_category)
        // Saved state takes over from the intent once it exists. Both use the key
        // "report_category", and a missing extra leaves the list null.
        categories = if (savedInstanceState == null) {
            intent.getParcelableArrayListExtra("report_category")
        } else {
            savedInstanceState.getParcelableArrayList("report_category")
        }
        setSupportActionBar(findViewById(R.id.toolbar_select_category))
        setupToolbar(findViewById(R.id.toolbar_select_category))

        // This replace runs on every onCreate, so after recreation a new fragment is built from
        // the restored list.
        supportFragmentManager.beginTransaction().replace(findViewById<FrameLayout>(R.id.frame_incident_category).id,
                                     IncidentCategoryFragment.instance(categories),
                                     "IncidentCategoryFragment")
            .commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("report_category", categories)
    }

    override fun onResume() {
        super.onResume()
        analyticUtils.trackScreen(this, ScreenNames.incidentCategoryScreen)
    }
}
