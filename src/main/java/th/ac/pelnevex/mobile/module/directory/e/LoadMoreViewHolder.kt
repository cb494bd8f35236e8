/*
 * Footer row holder whose showLoadMoreProgress switches the row's loadmore_progress bar to
 * indeterminate mode, a spinner with no set value.
 */
package th.ac.pelnevex.mobile.module.directory.e

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar

import th.ac.pelnevex.mobile.R

class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun showLoadMoreProgress() = with(itemView) {
        val progressBar = findViewById<ProgressBar>(R.id.loadmore_progress)
        progressBar.isIndeterminate = true
    }
}
