/*
 * Shows a searchable, paged list of directory entries for one directory type, read from saved
 * state or the fragment arguments. Submitting a query resets the paging state and asks the
 * presenter for the first page. The presenter answers through showLoading, showResults and
 * hideLoading. Each showResults appends entries and installs a load-more listener that moves the
 * offset forward and requests further pages until the reported total is reached. The entry list,
 * offset, end flag and current query are shared by the query listener and the load-more callback.
 */
package th.ac.pelnevex.mobile.module.directory.fragment

import app.base.mvp.core.contract.BasePresenter
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryResponse
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryType
import th.ac.pelnevex.mobile.module.directory.adapter.PagingDirectoryAdapter
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity
import th.ac.pelnevex.mobile.module.directory.contract.DirectorySearchContract
import th.ac.pelnevex.mobile.module.directory.presenter.DirectorySearchPresenter
import th.ac.pelnevex.mobile.utils.AppSettings

class PeopleSearchFragment : BaseFragment(), DirectorySearchContract.DirectorySearchView {
    lateinit var activityDirec: UniversityDirectoryActivity
    lateinit var searchPeopleAdapter: PagingDirectoryAdapter
    private var directoryType: DirectoryType? = null
    /**
     * Elements are nullable because load-more briefly appends a null placeholder entry.
     */
    private var directories = ArrayList<Directory?>()
    private var offset = 0
    /**
     * Sent as the requested page size; the offset itself advances by the limit that the response
     * reports.
     */
    private var pageSize = 10
    private var endReached = false
    private var searchQuery = ""
    private var presenter: DirectorySearchContract.DirectorySearchPresenter = DirectorySearchPresenter()

    // true shows the not-found message and hides the list; false shows the list
    @SuppressLint("CheckResult")
    private fun updateResultVisibility(isLoading: Boolean) {
    // The flag is emitted on the io scheduler and observed on the main thread, so the view changes
    // happen later; requireView throws if the view is gone by then.
    io.reactivex.Observable.just(isLoading)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(io.reactivex.functions.Consumer<Boolean> {
          if (it) {
            requireView().findViewById<TextView>(R.id.tv_error_not_found).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_search_hint_parent).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rl_list_people).visibility = View.GONE
          } else {
            requireView().findViewById<LinearLayout>(R.id.ll_search_hint_parent).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rl_list_people).visibility = View.VISIBLE
          }
        })
  }

  /**
   * Hands the base class the same presenter instance that this fragment calls directly.
   */
  override fun createPresenter(): BasePresenter<*> = presenter as BasePresenter<*>

  override fun showLoading() {
    println("showLoading")
    // Both showLoading and hideLoading pass true.
    updateResultVisibility(true)
  }

  override fun showResults(response: DirectoryResponse) {

    // A result that fits in one page replaces the list; otherwise pages accumulate. Example: total
    // 8, limit 10 clears and then adds 8, while total 25, limit 10 keeps appending 10, 10 and 5.
    if (response.data.paginationInfo.total <= response.data.paginationInfo.limit) {
      directories.clear()
    }

    directories.addAll(response.data.directories)

    updateResultVisibility(false)

    searchPeopleAdapter.directories = directories
    searchPeopleAdapter.notifyDataSetChanged()
    // The adapter's callback and load-more listener are replaced on every result, so the listener
    // always sees the latest response.
    searchPeopleAdapter.callBack = {
      activityDirec.showPersonDetail(it)
    }

    searchPeopleAdapter.loadMoreListener = object : PagingDirectoryAdapter.OnLoadMoreListener {
      override fun onLoadMore() {
        if (!endReached) {
          // The null placeholder is inserted and then removed on the next main-loop pass posted by
          // the Handler.
          directories.add(null)
          searchPeopleAdapter.notifyItemInserted(directories.lastIndex)
          Handler().post {
            directories.removeAt(directories.lastIndex)
            searchPeopleAdapter.notifyItemRemoved(directories.size)
            println("offset $offset")
            println("total ${response.data.paginationInfo.total}")
            // Example: limit 10, total 25 requests offsets 10 and 20; the next step reaches 30,
            // which is not below 25, so endReached is set and offset returns to 0.
            offset += response.data.paginationInfo.limit
            if (offset < response.data.paginationInfo.total) {
              presenter.onTextChanged(searchQuery, directoryType?.id, offset, pageSize)
              println("load more1")
            } else {
              endReached = true
              offset = 0
            }
            // The adapter's isLoading flag is cleared after every attempt, whether or not a
            // request was sent.
            searchPeopleAdapter.isLoading = false
          }
        }
      }
    }
  }

  override fun hideLoading() {
    println("hideLoading")
    updateResultVisibility(true)
  }

  companion object {
    private const val DIRECTORY_TYPE_KEY = "directoryType"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    activityDirec = baseActivity as UniversityDirectoryActivity
    // Saved state takes precedence over the arguments; with neither, the type stays null and a
    // null type id is sent.
    val bundle = savedInstanceState ?: arguments
    directoryType = if (bundle == null) null else bundle.getParcelable(DIRECTORY_TYPE_KEY)

  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.university_directory_people_fragment_layout, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Only the value "en" selects the lowercased English type name; any other language uses the
    // Thai name.
    if (AppSettings.getInstance().language == "en") {
      requireView().findViewById<SearchView>(R.id.search_text_people_input).queryHint =
          "Search " + directoryType?.nameEn?.toLowerCase()
    } else {
      requireView().findViewById<SearchView>(R.id.search_text_people_input).queryHint =
          "ค้นหา" + directoryType?.nameTh
    }
    val linearLayoutManager = LinearLayoutManager(activity)
    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
    requireView().findViewById<RecyclerView>(R.id.rl_list_people).layoutManager =
        linearLayoutManager
    // The adapter is built around the RecyclerView that it is then attached to.
    searchPeopleAdapter = PagingDirectoryAdapter(requireView().findViewById(R.id.rl_list_people))
    requireView().findViewById<RecyclerView>(R.id.rl_list_people).adapter = searchPeopleAdapter
    requireView().findViewById<SearchView>(R.id.search_text_people_input)
        .setOnQueryTextListener(QueryListener())
  }

  /**
   * Implements both the support and the framework query listener, but here it is only registered
   * on the support SearchView.
   */
  inner class QueryListener : SearchView.OnQueryTextListener, android.widget.SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String): Boolean {
      // Blank queries and a resubmission of the current query are ignored, so no duplicate
      // first-page request is made.
      if (query.isNotBlank() && query.isNotEmpty() && searchQuery != query) {
        searchQuery = query
        endReached = false
        offset = 0
        // The size is captured before clearing so the removal notice covers every old row.
        val size = directories.size
        directories.clear()
        searchPeopleAdapter.notifyItemRangeRemoved(0, size)
        searchPeopleAdapter.isLoading = false
        presenter.onTextChanged(searchQuery, directoryType?.id, offset, pageSize)
      }
      return true
    }

    /**
     * Any edit hides the list and the not-found message and shows the hint until a new result
     * arrives.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
      requireView().findViewById<TextView>(R.id.tv_error_not_found).visibility = View.GONE
      requireView().findViewById<LinearLayout>(R.id.ll_search_hint_parent).visibility = View.VISIBLE
      requireView().findViewById<RecyclerView>(R.id.rl_list_people).visibility = View.GONE
      println("onQueryTextChange")
      return true
    }
  }
}
