/*
 * A RecyclerView adapter that shows Directory rows using one faculty item layout. Each row is
 * bound by DirectoryViewHolder with the callback given at construction. The row list can be
 * replaced later through setDirectories.
 */
package th.ac.pelnevex.mobile.module.directory.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity
import th.ac.pelnevex.mobile.module.directory.e.DirectoryViewHolder

class DirectoryAdapter(
        private val activity: UniversityDirectoryActivity,
        private var directories: ArrayList<Directory>,
        private val callBack:  (Directory) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list is stored by reference, not copied, so the caller's later edits to it show on the
     * next bind. If the refresh throws, the error is only printed and the new list stays in place.
     */
    fun setDirectories(directories: ArrayList<Directory>) {
        try {
            this.directories = directories
            notifyDataSetChanged()
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    override fun getItemCount(): Int = directories.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only makes DirectoryViewHolder, so this check always passes here.
        if (holder is DirectoryViewHolder) {
            holder.bind(directories[position], callBack)
        }
    }

    /**
     * viewType is ignored, because every position uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.directory_faculty_item, parent, false)
        return DirectoryViewHolder(view)
    }
}
