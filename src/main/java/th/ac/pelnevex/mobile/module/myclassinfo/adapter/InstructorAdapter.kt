/*
 * Shows a list of instructors in a RecyclerView with one course_detail_instructor_item row each.
 * The caller sets instructors and, optionally, onItemClickListener. Each bind fills two text
 * fields in the current language and attaches a throttled click stream that carries the row's
 * instructor and the listener.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.Instructor
import th.ac.pelnevex.mobile.module.myclassinfo.activity.UniversityClassInfoActivity
import th.ac.pelnevex.mobile.module.myclassinfo.viewholder.InstructorViewHolder
import th.ac.pelnevex.mobile.utils.AppSettings
import java.util.concurrent.TimeUnit

class InstructorAdapter(private val activityMain: UniversityClassInfoActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read once per bind and handed to InstructorConsumer, so a listener assigned later reaches
     * only rows bound after that.
     */
    var onItemClickListener : ((Instructor) -> Unit)? = null

    var instructors : List<Instructor>? = null

    /**
     * A null list counts as zero rows, so no binds are requested until a list is set.
     */
    override fun getItemCount(): Int = instructors?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always returns an InstructorViewHolder, so every row passes this
        // check.
        if(holder is InstructorViewHolder){
            val instructor = instructors!![position]
            val adapterListener = onItemClickListener
            holder.itemView.apply {

                // Only the exact value "en" picks the English fields, and any other setting falls
                // back to the Thai ones. Each line joins two fields with a space, so a title of
                // Dr. and a name of Lee show as "Dr. Lee".
                if(AppSettings.getInstance().getLanguage() == "en") {
                    findViewById<TextView>(R.id.tv_instructors).text = "${instructor.titleEn} ${instructor.nameEn}"
                    findViewById<TextView>(R.id.tv_instructors_faculty).text = "${instructor.facultyNameEn} ${instructor.majorNameEn}"
                }else{
                    findViewById<TextView>(R.id.tv_instructors).text = "${instructor.titleTh} ${instructor.nameTh}"
                    findViewById<TextView>(R.id.tv_instructors_faculty).text = "${instructor.facultyNameTh} ${instructor.majorNameTh}"
                }

                // Clicks are throttled to one per 500 ms
                com.jakewharton.rxbinding2.view.RxView.clicks(holder.itemView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(th.ac.pelnevex.mobile.module.myclassinfo.viewholder.InstructorConsumer<Any>(holder,instructor,adapterListener))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.course_detail_instructor_item, parent, false)
        return InstructorViewHolder(view)
    }

}
