/*
 * Shows one directory category as a searchable vertical list inside UniversityDirectoryActivity.
 * The category arrives as a parcelable DirectoryType, and its id is sent to the presenter once the
 * view exists. The presenter answers through showDirectories, which keeps the response and
 * installs a fresh adapter. While a response is held, debounced search text is either filtered
 * through the presenter or cleared to restore the full list, switching between the list and a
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
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import app.base.mvp.core.contract.BasePresenter
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryResponse
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryType
import th.ac.pelnevex.mobile.module.directory.adapter.DirectoryAdapter
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity
import th.ac.pelnevex.mobile.module.directory.contract.DirectoryListContract
import th.ac.pelnevex.mobile.module.directory.presenter.DirectoryPresenter
import th.ac.pelnevex.mobile.utils.AppSettings

class EmergencyFragment : BaseFragment(), DirectoryListContract.DirectoryListView {

    private var directoryType: DirectoryType? = null
    lateinit var activityDirec: UniversityDirectoryActivity
    lateinit var emergencyAdapter: DirectoryAdapter

    /**
     * Latest full result from the presenter, and every filter pass starts from it. A non-null
     * value also means emergencyAdapter has been assigned, since showDirectories sets both
     * together.
     */
    private var response: DirectoryResponse? = null


    var presenter: DirectoryListContract.DirectoryListPresenter =
            DirectoryPresenter()

    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    override fun showDirectories(directoryResponse: DirectoryResponse) {

        response = directoryResponse
        // Each result replaces any previous adapter with a new one, and row clicks go back to the
        // presenter together with the host activity.
        emergencyAdapter = DirectoryAdapter(activityDirec, directoryResponse!!.data.directories, callBack = { presenter.onDirectoryClick(activityDirec, it) })
        view?.findViewById<RecyclerView>(R.id.rc_list_emergency)!!.adapter = emergencyAdapter
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        activityDirec = baseActivity as UniversityDirectoryActivity
        // A fresh start reads the category from arguments, but a restore reads only the saved
        // bundle.
        if (savedInstanceState == null) {
            directoryType = arguments?.getParcelable<DirectoryType>("directoryType")
        } else {
            directoryType = savedInstanceState.getParcelable<DirectoryType>("directoryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.fragment_directory_emergency, container, false)
        // Attached here and detached in onDestroyView, so presenter callbacks are paired with the
        // lifetime of the fragment's view.
        presenter.attachView(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The hint is built from the category name: "Search " plus the lowercased English name for
        // the "en" setting, otherwise the Thai prefix plus the Thai name.
        if (AppSettings.getInstance().getLanguage() == "en") {
            view?.findViewById<SearchView>(R.id.search_text_emer_input)!!.queryHint = "Search " + directoryType?.nameEn?.toLowerCase()
        } else {
            view?.findViewById<SearchView>(R.id.search_text_emer_input)!!.queryHint = "ค้นหา" + directoryType?.nameTh
        }

        val layoutManager = LinearLayoutManager(activityDirec)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        view?.findViewById<RecyclerView>(R.id.rc_list_emergency)!!.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.rc_list_emergency)!!.setHasFixedSize(true)

        // Requests the list for the category id only when a category was found, and the reply
        // arrives through showDirectories.
        directoryType?.let {
            presenter.onItemSelected(it.id)
        }


        // skipInitialValue drops the query emitted on subscription, and debounce waits for 1000 ms
        // without a new keystroke, so typing "fire" quickly yields one filter pass for "fire".
        // Debounce emits on a background scheduler, hence observeOn the main thread before any
        // view is touched.
        RxSearchView.queryTextChanges(view?.findViewById<SearchView>(R.id.search_text_emer_input)!!)
                .skipInitialValue()
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The lambda builds a Consumer and calls accept on it at once, so the block
                    // simply runs with each emitted query.
                    Consumer<Any> {
                        val text = it as CharSequence

                        // Views are looked up again each time, as the fragment's view may have changed since subscribing
                        val emptyView: TextView? = this@EmergencyFragment.view?.findViewById<TextView>(R.id.tv_not_found_data)
                        val directoryListView: RecyclerView? = this@EmergencyFragment.view?.findViewById<RecyclerView>(R.id.rc_list_emergency)


                        // Non-empty text that arrives before any response does nothing.
                        if (text.isNotEmpty()) {
                            if (response != null) {
                                // Filtering runs here, synchronously on the main thread.
                                // Observable.just only carries the finished list, and observeOn
                                // posts its delivery to a later main-thread turn, which uses the
                                // views captured above.
                                var filteredDirectories =
                                        presenter.filterDirectories(response!!, text)
                                Observable.just(filteredDirectories)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe {
                                            Consumer<Any> {
                                                val list = it as ArrayList<Directory>
                                                // When nothing matches, only visibility changes, and
                                                // the adapter keeps its previous rows behind the
                                                // hidden list.
                                                if (list.isEmpty()) {
                                                    emptyView?.visibility = View.VISIBLE
                                                    directoryListView?.visibility = View.GONE
                                                } else {
                                                    emptyView?.visibility = View.GONE
                                                    directoryListView?.visibility = View.VISIBLE
                                                    emergencyAdapter.setDirectories(list)
                                                }

                                            }.accept(it)
                                        }
                            }
                        } else if (response != null) {
                            // Clearing the query restores the full list from the held response.
                            emptyView?.visibility = View.GONE
                            directoryListView?.visibility = View.VISIBLE
                            emergencyAdapter.setDirectories(response!!.data.directories)
                        }
                    }.accept(it)
                }
    }
}
