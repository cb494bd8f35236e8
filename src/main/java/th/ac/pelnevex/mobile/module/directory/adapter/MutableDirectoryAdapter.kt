/*
 * Shows the same Directory rows as DirectoryAdapter, but the list and callback are public
 * properties set after construction. Assigning them does not notify the RecyclerView, so a change
 * only appears once the caller triggers a refresh.
 */
package th.ac.pelnevex.mobile.module.directory.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity
import th.ac.pelnevex.mobile.module.directory.e.DirectoryViewHolder

class MutableDirectoryAdapter(
        private val activity: UniversityDirectoryActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var directories: ArrayList<Directory>? = null
    var callBack: ((Directory) -> Unit)? = null

    /**
     * Returns zero rows until directories is set, which keeps the !! in onBindViewHolder from ever
     * meeting null.
     */
    override fun getItemCount(): Int = this.directories?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DirectoryViewHolder) {
            // Reads the list at bind time, so a list swapped without notifying can give positions
            // that no longer match.
            val directory = this.directories!![position]
            holder.bind(directory, callBack)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.directory_faculty_item, parent, false)
        return DirectoryViewHolder(view)
    }
}
