/*
 * Shows the entries of one directory type as a searchable list inside UniversityDirectoryActivity,
 * and opens staff detail when a row is tapped. A single MutableDirectoryAdapter is created in
 * onCreate, bound to the RecyclerView in onViewCreated, and refilled in place by showTypes. The
 * presenter calls showTypes after onTypeClick asks it for the type's entries. Debounced search
 * text filters the held response locally by English or Thai name, switching between the list and a
 * not-found label. The presenter is attached in onCreateView and detached in onDestroyView.
 */
package th.ac.pelnevex.mobile.module.directory.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import app.base.mvp.core.contract.BasePresenter
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryResponse
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryType
import th.ac.pelnevex.mobile.module.directory.adapter.MutableDirectoryAdapter
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity
import th.ac.pelnevex.mobile.module.directory.contract.DirectoryTypeContract
import th.ac.pelnevex.mobile.module.directory.presenter.DirectoryTypePresenter
import th.ac.pelnevex.mobile.utils.AppSettings

class FacultyFragment : BaseFragment(), DirectoryTypeContract.DirectoryTypeView {

    private var directoryType: DirectoryType? = null
    private var presenter: DirectoryTypeContract.DirectoryTypePresenter = DirectoryTypePresenter()
    lateinit var direcActivity: UniversityDirectoryActivity
    lateinit var facultyAdapter: MutableDirectoryAdapter
    /**
     * Unfiltered result kept for searches. It stays null until showTypes runs, and any search
     * before then is ignored.
     */
    private var response: DirectoryResponse? = null

    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    override fun showTypes(directoryResponse: DirectoryResponse) {

        response = directoryResponse
        // The adapter object stays the same, so its list is replaced and a full refresh is
        // requested instead of rebinding the RecyclerView.
        facultyAdapter.directories = directoryResponse!!.data.directories
        facultyAdapter.notifyDataSetChanged()

    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        direcActivity = baseActivity as UniversityDirectoryActivity
        // Built once here rather than on each result, so onViewCreated can bind it before any data
        // arrives.
        facultyAdapter = MutableDirectoryAdapter(direcActivity)
        if (savedInstanceState == null) {
            directoryType = arguments?.getParcelable<DirectoryType>("directoryType")
        } else {
            // On restore, a bundle without the key falls back to the original arguments.
            directoryType = savedInstanceState.getParcelable<DirectoryType>("directoryType")
                    ?: arguments?.getParcelable<DirectoryType>("directoryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.fragment_directory_faculty, container, false)
        // Paired with detachView in onDestroyView, so the presenter only reaches this fragment
        // while its view exists.
        presenter.attachView(this)
        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (AppSettings.getInstance().getLanguage() == "en") {
            view?.findViewById<SearchView>(R.id.search_text_faculity_input)!!.queryHint = "Search " + directoryType?.nameEn?.toLowerCase()
        } else {
            view?.findViewById<SearchView>(R.id.search_text_faculity_input)!!.queryHint = "ค้นหา" + directoryType?.nameTh
        }


        view?.findViewById<RecyclerView>(R.id.rc_list_faculty)!!.layoutManager = LinearLayoutManager(direcActivity)
        view?.findViewById<RecyclerView>(R.id.rc_list_faculty)!!.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.rc_list_faculty)!!.adapter = facultyAdapter
        // Asks the presenter for this type's entries, passing directoryType even when it is null,
        // and the results come back through showTypes.
        presenter.onTypeClick(directoryType)
        // Row taps open staff detail in the host activity directly instead of going through the
        // presenter.
        facultyAdapter.callBack = {
            direcActivity.showStaffDetail(it)
        }




        // Skips the query present at subscription and emits only after a 1000 ms pause following
        // the last keystroke. observeOn then moves the result to the main thread for view updates.
        RxSearchView.queryTextChanges(view?.findViewById<SearchView>(R.id.search_text_faculity_input)!!)
                .skipInitialValue()
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The Consumer is built and accepted at once, so the block runs with each
                    // debounced query.
                    Consumer<Any> {
                        val text = it as CharSequence
                        // Views are looked up again each time, as the fragment's view may have changed since subscribing
                        val emptyView: TextView? = this@FacultyFragment.view?.findViewById<TextView>(R.id.tv_not_found_data)
                        val directoryListView: RecyclerView? = this@FacultyFragment.view?.findViewById<RecyclerView>(R.id.rc_list_faculty)

                        if (response != null) {
                            if (text.isNotEmpty()) {
                                // English names match without regard to case, while Thai names use
                                // a plain contains on the typed text, so "sci" matches a nameEn of
                                // "Science". The cast holds because the standard filter collects
                                // into an ArrayList, and the work runs on the main thread.
                                val filteredDirectories = response!!.data.directories.filter {
                                    it.nameEn.toLowerCase().contains(text.toString().toLowerCase())
                                            || it.nameTh.contains(text)
                                } as ArrayList<Directory>

                                // With no match only visibility changes, so the adapter still
                                // holds the previous rows.
                                if (filteredDirectories.isEmpty()) {
                                    emptyView?.visibility = View.VISIBLE
                                    directoryListView?.visibility = View.GONE
                                } else {
                                    emptyView?.visibility = View.GONE
                                    directoryListView?.visibility = View.VISIBLE
                                    facultyAdapter.directories = filteredDirectories
                                    facultyAdapter.notifyDataSetChanged()
                                }
                            } else {
                                // An empty query shows the whole held list again and hides the
                                // not-found label.
                                emptyView?.visibility = View.GONE
                                directoryListView?.visibility = View.VISIBLE
                                facultyAdapter.directories = response!!.data.directories
                                facultyAdapter.notifyDataSetChanged()
                            }
                        }
                    }.accept(it)
                }


    }
}
