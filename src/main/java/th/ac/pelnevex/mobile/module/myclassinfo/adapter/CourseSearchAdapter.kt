/*
 * Lists AvailabeCourse items in a RecyclerView. Each row inflates classinfo_search_list_item into
 * an AvailableCourseViewHolder, which is bound to its course and to the shared click callback.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.AvailabeCourse
import th.ac.pelnevex.mobile.module.myclassinfo.activity.ClassInfoSearchCourseActivity
import th.ac.pelnevex.mobile.module.myclassinfo.viewholder.AvailableCourseViewHolder

class CourseSearchAdapter(private val activity: ClassInfoSearchCourseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null gives a count of 0. Assigning a new list does not notify the adapter by itself.
     */
    var courses: List<AvailabeCourse>? = null

    /**
     * May stay null; it is passed unchanged to every bound holder.
     */
    var onCourseClick: ((AvailabeCourse) -> Unit)? = null

    override fun getItemCount(): Int = courses?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            LayoutInflater.from(parent.context).inflate(R.layout.classinfo_search_list_item, parent, false).run {
                AvailableCourseViewHolder(this)
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = if (holder is AvailableCourseViewHolder) {
        // Holders of any other type are left unbound.
        holder.bind(courses!![position], onCourseClick)
    } else Unit

}
