package th.ac.pelnevex.mobile.module.directory.fragment

import app.base.mvp.core.contract.BasePresenter
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryResponse
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryTypeResponse
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity
import th.ac.pelnevex.mobile.module.directory.adapter.DirectoryTypeAdapter
import th.ac.pelnevex.mobile.module.directory.adapter.PagingDirectoryAdapter
import th.ac.pelnevex.mobile.module.directory.contract.UniversityDirectoryContract
import th.ac.pelnevex.mobile.module.directory.presenter.DirectoryListPresenter
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils

class DirectoryFragment : BaseFragment(), UniversityDirectoryContract.UniversityDirectoryView {

    companion object UniversityDirectoryFragmentCompanion {
    }

    lateinit var activityMain: UniversityDirectoryActivity
    private var typeAdapter: DirectoryTypeAdapter? = null
    private val directories = ArrayList<Directory>()
    /**
     * The same instance is returned by createPresenter, so the base class attaches the presenter
     * this fragment calls.
     */
    private var presenter: UniversityDirectoryContract.UniversityDirectoryPresenter = DirectoryListPresenter()


    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    override fun dismissProgress() {
        hideProgress2()
    }

    override fun showDirectories(response: DirectoryResponse) {
        // An empty result shows the not-found text and returns early. The previous adapter and
        // directories list stay as they were, only hidden.
        if (response.data.directories.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_not_found_data).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rl_list_directory).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_not_found_data).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rl_list_directory).visibility = View.GONE
            return
        }
        directories.clear()
        directories.addAll(response.data.directories)
        println("here2")
        // A new adapter replaces whatever the list holds, including the type adapter. hideLoading
        // is what puts the type list back.
        var adapter = PagingDirectoryAdapter(requireView().findViewById<RecyclerView>(R.id.rl_list_directory)).apply {
            this.directories = this@DirectoryFragment.directories
            callBack = { directory ->
                println(directory.nameEn)
                when (directory.directoryType.id) {
                    1 -> {
                        activityMain.showPersonDetail(directory)
                    }
                    2, 3 -> {
                        activityMain.showStaffDetail(directory)
                    }
                    else -> {
                        // Only ids 4 and 5 to 100 go to the presenter. Any other id outside 1 to
                        // 3, such as 0, a negative or one above 100, does nothing when tapped.
                        if (directory.directoryType.id == 4 || directory.directoryType.id in 5..100) presenter.onDirectoryClick(activityMain, directory)
                    }

                }
            }
        }

        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rl_list_directory).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rl_list_directory).adapter = adapter
    }

    override fun showTypes(response: DirectoryTypeResponse) {
        hideProgress2()
        typeAdapter = DirectoryTypeAdapter(response.data) { type ->
            when (type.id) {
                4 -> {
                    // Each type sends its own analytics event with the type id as a string
                    // parameter before navigating.
                    UniversityAnalyticUtils.getInstance().trackEvent("EmegencyCall_select", hashMapOf(
                            Constants.ParamKeys.directoryId to "${type.id}"
                    ))
                    activityMain.showTypeTitle(type)
                    // The whole fl_fragment_view container is replaced, including this fragment.
                    // Adding the transaction to the back stack lets Back return to the type list.
                    val transaction = activityMain.supportFragmentManager.beginTransaction()
                    transaction.replace(activityMain.findViewById<FrameLayout>(R.id.fl_fragment_view).id, EmergencyFragment().apply {
                        arguments = Bundle().apply {
                            // The selected type is passed under "directoryType" for the next
                            // screen to read.
                            putParcelable("directoryType", type)
                        }
                    }, "DirectoryEmergencyFragment").addToBackStack("DirectoryEmergencyFragment")
                    transaction.commit()
                }
                2, 3 -> {
                    // Ids 2 and 3 share a screen but log different analytics events.
                    if (type.id == 2){
                        UniversityAnalyticUtils.getInstance().trackEvent("FacultyProgram_select", hashMapOf(
                                Constants.ParamKeys.directoryId to "${type.id}"
                        ))
                    } else if (type.id == 3){
                        UniversityAnalyticUtils.getInstance().trackEvent("Institution_select", hashMapOf(
                                Constants.ParamKeys.directoryId to "${type.id}"
                        ))
                    }
                    activityMain.showTypeTitle(type)
                    val transaction = activityMain.supportFragmentManager.beginTransaction()
                    transaction.replace(activityMain.findViewById<FrameLayout>(R.id.fl_fragment_view).id, FacultyFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("directoryType", type)
                        }
                    }, "DirectoryFacultyFragment").addToBackStack("DirectoryFacultyFragment").commit()
                }
                1 -> {
                    UniversityAnalyticUtils.getInstance().trackEvent("Staff_select", hashMapOf(
                            Constants.ParamKeys.directoryId to "${type.id}"
                    ))
                    activityMain.showTypeTitle(type)
                    val transaction = activityMain.supportFragmentManager.beginTransaction()
                    transaction.replace(activityMain.findViewById<FrameLayout>(R.id.fl_fragment_view).id, PeopleSearchFragment().apply {
                        arguments = Bundle().apply {
                            putParcelable("directoryType", type)
                        }
                    }, "UniversityPeopleFragment").addToBackStack("UniversityPeopleFragment").commit()
                }
                else -> {
                    // Types with ids outside 1 to 100 are listed but ignore taps. Ids 5 to 100
                    // reuse the faculty screen, like ids 2 and 3.
                    if(type.id in 5..100) {
                        activityMain.showTypeTitle(type)
                        val transaction = activityMain.supportFragmentManager.beginTransaction()
                        transaction.replace(activityMain.findViewById<FrameLayout>(R.id.fl_fragment_view).id, FacultyFragment().apply {
                            arguments = Bundle().apply {
                                putParcelable("directoryType", type)
                            }
                        }, "DirectoryFacultyFragment").addToBackStack("DirectoryFacultyFragment").commit()
                    }
                }

            }
        }

        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rl_list_directory).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rl_list_directory).adapter = typeAdapter

    }

    // Puts the directory type list back into the list view on the main thread
    override fun hideLoading() {
        // The hop to the main thread also makes the list visible again, since an empty search
        // result hid it.
        Observable.just(typeAdapter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    requireView().findViewById<TextView>(R.id.tv_not_found_data).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rl_list_directory).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rl_list_directory).adapter = it
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a UniversityDirectoryActivity, or this cast throws. It runs in onCreate
        // so activityMain is set before any tap callback uses it.
        activityMain = baseActivity as UniversityDirectoryActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.university_derectory_fragment_layout, container, false)
        return view

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress shown here is hidden by showTypes or dismissProgress once the presenter
        // answers onRefresh.
        showProgress2()
        presenter.onRefresh()
        // skipInitialValue stops the initial query from firing a second load after onRefresh. The
        // 1000 ms debounce sends only the last query after typing pauses. Debounce emits on
        // RxJava's computation scheduler, so onQueryChanged runs off the main thread.
        RxSearchView.queryTextChanges(view.findViewById(R.id.search_text_input)).skipInitialValue().debounce(1000, TimeUnit.MILLISECONDS).subscribe {
            println("here")
            println(it)
            presenter.onQueryChanged(it)
        }
    }


}
