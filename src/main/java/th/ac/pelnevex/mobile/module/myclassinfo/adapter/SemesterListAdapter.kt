/*
 * Renders a mixed semester list from one list of StatusCode items, where each item's type field
 * chooses the row layout and holder. getItemViewType passes that type to onCreateViewHolder, which
 * inflates the matching layout. onBindViewHolder then casts the item to the model class paired
 * with that holder and fills its text fields. Course rows also get a throttled click stream that
 * carries the course model and the listener. Items are read by index on every call, so the order
 * of listBase is the display order.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.common.StatusCode
import th.ac.pelnevex.mobile.httpmanager.response.AvailabeCourse
import th.ac.pelnevex.mobile.module.myclassinfo.activity.UniversityClassInfoActivity
import th.ac.pelnevex.mobile.module.myclassinfo.model.CountItemModel
import th.ac.pelnevex.mobile.module.myclassinfo.model.CourseItemModel
import th.ac.pelnevex.mobile.module.myclassinfo.model.TitleItemModel
import th.ac.pelnevex.mobile.module.myclassinfo.model.TranscriptItemModel
import th.ac.pelnevex.mobile.module.myclassinfo.viewholder.ClassViewHolder
import th.ac.pelnevex.mobile.module.myclassinfo.viewholder.EnrollViewHolder
import th.ac.pelnevex.mobile.module.myclassinfo.viewholder.ScheduleViewHolder
import th.ac.pelnevex.mobile.module.myclassinfo.viewholder.SubjectCourseViewHolder
import th.ac.pelnevex.mobile.utils.AppSettings
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class SemesterListAdapter(private val listBase : ArrayList<StatusCode>, private val activityMain : UniversityClassInfoActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read once per course-row bind and passed to SubjectCourseConsumer, so a listener set later
     * reaches only rows bound afterwards.
     */
    var onItemClickListener : ((AvailabeCourse) -> Unit)? = null

    override fun getItemCount(): Int = listBase.count()

    /**
     * The item's own type drives the holder choice, so it must be one of the four types that
     * onCreateViewHolder handles.
     */
    override fun getItemViewType(position: Int): Int = listBase[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listBase[position]
        // Each branch casts the item to the model paired with that holder's type. For example, a
        // type 1 item must be a TitleItemModel, or the cast throws ClassCastException.
        when (holder) {
            is ScheduleViewHolder -> {
                val detail = item as TitleItemModel
                holder.apply {
                    itemView.apply {
                        findViewById<TextView>(R.id.tv_semester_term).text = detail.title
                    }
                }
            }
            is ClassViewHolder -> {
                val detail = item as TranscriptItemModel
                holder.apply {
                    itemView.apply {
                        // The header row fills its code, name and unit columns from the studentId,
                        // term and grade fields of the TranscriptItemModel.
                        findViewById<TextView>(R.id.tv_semester_title_code).text = detail.studentId
                        findViewById<TextView>(R.id.tv_semester_title_name).text = detail.term
                        findViewById<TextView>(R.id.tv_semester_title_unit).text = detail.grade
                    }
                }
            }
            is SubjectCourseViewHolder -> {
                val detail = item as CourseItemModel
                val adapterListener = onItemClickListener

                holder.apply {
                    itemView.apply {
                        findViewById<TextView>(R.id.tv_semester_data_code).text = detail.courseName
                        // Only the value "en" shows the instructor in the name column, and every
                        // other language setting shows the section there instead.
                        if(AppSettings.getInstance().getLanguage() == "en") {
                            findViewById<TextView>(R.id.tv_semester_data_name).text = detail.instructor
                        }else{
                            findViewById<TextView>(R.id.tv_semester_data_name).text = detail.section
                        }
                        // Credit is converted with toString, so a value of 3 shows as 3.
                        findViewById<TextView>(R.id.tv_semester_data_unit).text = detail.credit.toString()

                        // Clicks are throttled to one per 500 ms
                        com.jakewharton.rxbinding2.view.RxView.clicks(itemView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(th.ac.pelnevex.mobile.module.myclassinfo.viewholder.SubjectCourseConsumer<Any>(holder,detail,adapterListener))
                    }
                }
            }
            is EnrollViewHolder -> {
                val detail = item as CountItemModel
                holder.apply {
                    itemView.apply {
                        // The total row shows only the model's count as text.
                        findViewById<TextView>(R.id.tv_semester_total_value).text = detail.count.toString()
                    }
                }
            }
        }
    }

    /**
     * Any viewType outside 1 to 4 reaches the else branch and throws, so every StatusCode in
     * listBase must carry one of those four types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types: 1 term, 2 title, 3 course data, 4 total
        val holder = when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.semester_list_term_item, parent, false)
                ScheduleViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.semester_list_title_item, parent, false)
                ClassViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.semester_list_data_item, parent, false)
                SubjectCourseViewHolder(view)
            }
            4 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.semester_list_total_item, parent, false)
                EnrollViewHolder(view)
            }
            else -> throw NullPointerException("view type $viewType doesn't match with any existing order detail type")
        }
        return holder
    }
}
