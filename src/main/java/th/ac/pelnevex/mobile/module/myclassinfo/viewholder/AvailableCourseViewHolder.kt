/*
 * Row holder for the available-course list. bind fills three text views from the course's subject,
 * then subscribes a throttled click stream that reports the course through
 * AvailableCourseConsumer.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.AvailabeCourse
import th.ac.pelnevex.mobile.utils.AppSettings

class AvailableCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Shows the course's code, name (English or Thai by the language setting) and credits; taps,
     * one per 500 ms, hand the course to [onCourseClick].
     */
    fun bind(course: AvailabeCourse, onCourseClick: ((AvailabeCourse) -> Unit)?) {
        itemView.findViewById<TextView>(R.id.tv_search_course_code).text = course.subject.code
        // The language setting is read on each bind, so rows bound after a language change show
        // the other name.
        itemView.findViewById<TextView>(R.id.tv_search_course_name).text =
                if (AppSettings.getInstance().isEnglish()) course.subject.nameEn else course.subject.nameTh
        itemView.findViewById<TextView>(R.id.tv_search_course_credits).text = course.subject.credits.toString()
        // throttleFirst passes the first click and drops further clicks within the next 500 ms, so
        // a quick double tap gives one callback.
        RxView.clicks(itemView).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(AvailableCourseConsumer<Any>(this, course, onCourseClick))
    }

}
