/*
 * Lists incident categories in a RecyclerView and returns the tapped one as the activity result of
 * the hosting IncidentCategoryActivity. The list arrives under "list_category", either in the
 * arguments set by instance() or in a saved state bundle. onCreate binds the host activity and
 * reads the list, then onViewCreated builds the adapter and hooks up its click callback. That
 * callback puts the chosen category in the result intent, finishes the host and plays a slide-down
 * exit animation.
 */
package th.ac.pelnevex.mobile.module.report.incident

import app.base.mvp.core.contract.BasePresenter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.CategoryIncidentReportSetting
import th.ac.pelnevex.mobile.module.report.activity.IncidentCategoryActivity
import th.ac.pelnevex.mobile.module.report.recycler.CategoryAdapter
import th.ac.pelnevex.mobile.module.report.contract.CategoryContract
import th.ac.pelnevex.mobile.module.report.presenter.LocationReportPresenter

class IncidentCategoryFragment : BaseFragment(), CategoryContract.CategoryView {
    /**
     * Returns the presenter field, which is set where it is declared.
     */
    override fun createPresenter(): BasePresenter<*> = presenter


    private var categories: ArrayList<CategoryIncidentReportSetting>? = null
    /**
     * A LocationReportPresenter serves this view through the CategoryPresenter contract.
     */
    private var presenter: CategoryContract.CategoryPresenter = LocationReportPresenter()
    private var pendingItems: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment is hosted by any other activity. It must run before
        // onViewCreated, which uses acivityIncident.
        acivityIncident = baseActivity as IncidentCategoryActivity
        // A non-null saved state replaces the arguments entirely, so the list then comes only from
        // that bundle and is null if the key is missing there.
        categories = (savedInstanceState ?: arguments)?.getParcelableArrayList("list_category")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_incident_category, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.rc_incident_main).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.rc_incident_main).layoutManager = LinearLayoutManager(acivityIncident)
        // it is the tapped category. Passing a null categories list is left to CategoryAdapter.
        IncidentAdapter = CategoryAdapter(categories) {
            acivityIncident.apply {
                // The caller reads the choice under "category" as a Parcelable.
                val intent = Intent().apply { putExtra("category", it as Parcelable) }
                setResult(Activity.RESULT_OK, intent)
                finish()
                // Called right after finish so the exiting activity slides down instead of using
                // the default transition.
                overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
            }
        }

        view.findViewById<RecyclerView>(R.id.rc_incident_main).adapter = IncidentAdapter
        // Adds a vertical divider between rows using the list's own context.
        view.findViewById<RecyclerView>(R.id.rc_incident_main).addItemDecoration(DividerItemDecoration(view.findViewById<RecyclerView>(R.id.rc_incident_main).context, DividerItemDecoration.VERTICAL))
    }

    companion object {
        /** A fragment listing [categories], handed over in the arguments under "list_category". */
        fun instance(categories: ArrayList<CategoryIncidentReportSetting>?): IncidentCategoryFragment =
            IncidentCategoryFragment().apply {
                // A null list is stored as null, and onCreate then reads back null.
                arguments = Bundle().apply { putParcelableArrayList("list_category", categories) }
            }
    }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var acivityIncident: IncidentCategoryActivity
    /**
     * Assigned only in onViewCreated, so it is unset before the view exists.
     */
    lateinit var IncidentAdapter: CategoryAdapter
}
