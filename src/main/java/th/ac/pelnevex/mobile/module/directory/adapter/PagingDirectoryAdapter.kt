/*
 * Shows Directory rows plus a loading row, where a null entry in directories is drawn with the
 * loading layout. Construction attaches a scroll listener to the given RecyclerView. When the last
 * entry is visible and no load is running, the listener calls loadMoreListener and sets isLoading.
 * isLoading then stays true until the caller sets it back to false, so one page request is made
 * per cycle. The caller owns the list, including adding and removing the null loading entry.
 */
package th.ac.pelnevex.mobile.module.directory.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.module.directory.e.DirectoryViewHolder
import th.ac.pelnevex.mobile.module.directory.e.LoadMoreViewHolder

class PagingDirectoryAdapter(rc_list: RecyclerView): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var directories: ArrayList<Directory?>? = null
    var callBack:  ((Directory) -> Unit)? = null

    /**
     * View type ids are 0 for a directory row and 1 for the loading row.
     */
    private var itemViewType: Int = 0
    private val loadingViewType = 1

    var isLoading: Boolean = false
    var totalItemCount: Int = 0
    var lastVisibleItem: Int = 0
    var firstVisibleItem: Int = 0
    var loadMoreListener: OnLoadMoreListener? = null

    init {
        // Construction fails at this cast unless the RecyclerView already has a
        // LinearLayoutManager.
        val linearLayoutManager = rc_list.layoutManager as LinearLayoutManager
        rc_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The count includes any null loading entry. For example, with 20 entries the last
                // index is 19, and 20 <= 19 + 1 triggers a request.
                totalItemCount = this@PagingDirectoryAdapter.directories?.size ?: 0
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()

                // Ask for the next page once the last item has scrolled into view
                if (!isLoading && totalItemCount <= lastVisibleItem + 1) {
                    if (loadMoreListener != null) {
                        loadMoreListener?.onLoadMore()
                    }
                    // Set even when no listener is attached, which blocks later triggers until a
                    // caller clears it.
                    isLoading = true
                }
            }
        })
    }

    override fun getItemCount(): Int = this.directories?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // Positions only come from below getItemCount, which is 0 while the list is null, so the
        // !! is not reached with null.
        return if (this.directories!![position] == null)
            loadingViewType
        else
            itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DirectoryViewHolder) {
            // Only non-null entries get view type 0 and thus a DirectoryViewHolder, so the second
            // !! holds.
            val directory = this.directories!![position]!!
            holder.bind(directory, callBack)
        }else if (holder is LoadMoreViewHolder){
            holder.showLoadMoreProgress()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            itemViewType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.directory_faculty_item, parent, false)
                DirectoryViewHolder(view)
            }
            loadingViewType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
                LoadMoreViewHolder(view)
            }
            else -> {
                // Reached only for view types other than 0 and 1, which getItemViewType never
                // returns.
                throw Exception("not found view type")
            }
        }
    }

    /**
     * Called from the scroll listener at most once per isLoading cycle.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }

}
