/*
 * Opens the syllabus when the course overview row is tapped. It takes the syllabus URLs from the
 * loaded course detail, hides the search icon and the save label, sets the title, and puts a
 * SyllabusFragment into the content container.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.transcript

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R

class SyllabusOpenConsumer(private val fragment: CourseDetailFragment) : Consumer<Any> {

    override fun accept(t: Any) {
        val activity = fragment.activityMain
        // Needs courseDetailResponse to be set, which happens when onCourseDetailLoaded runs.
        val syllabusUrls = fragment.courseDetailResponse!!.data.courseOverview.syllabusUrl
        activity.findViewById<ImageView>(R.id.imv_classinfo_search).visibility = View.GONE
        activity.findViewById<TextView>(R.id.tv_classin_save).visibility = View.GONE
        activity.findViewById<TextView>(R.id.tv_class_info).text = activity.getString(R.string.direct_info_course_syllabus)
        // addToBackStack lets Back return to the course detail, and the tag lets findFragmentByTag
        // reach the syllabus fragment.
        activity.supportFragmentManager
                .beginTransaction()
                .replace(activity.findViewById<FrameLayout>(R.id.content_container).id, SyllabusFragment.newInstance(syllabusUrls), "ClassInfoCourseSyllabusFragment")
                .addToBackStack(null)
                .commit()
    }

}
