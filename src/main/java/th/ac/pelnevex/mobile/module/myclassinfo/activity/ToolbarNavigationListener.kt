/*
 * Handles the toolbar navigation icon by checking which fragment is in the content container and
 * following the activity's back handling. Course detail either reopens the search screen or
 * restores the class list, depending on requestMode. Syllabus and transcript reset the title and
 * pop the back stack through invokeSuperOnBackPressed. The class list closes the screen with a
 * slide-down animation. Unlike onBackPressed, an empty container matches no branch here, so the
 * tap does nothing.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.myclassinfo.transcript.ClassInfoFragment
import th.ac.pelnevex.mobile.module.myclassinfo.transcript.CourseDetailFragment
import th.ac.pelnevex.mobile.module.myclassinfo.transcript.SyllabusFragment
import th.ac.pelnevex.mobile.module.myclassinfo.transcript.TranscriptFragment

internal class ToolbarNavigationListener(private val activity: UniversityClassInfoActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val fragment = activity.supportFragmentManager.findFragmentById(
                activity.findViewById<FrameLayout>(R.id.content_container).id)

        if (fragment is CourseDetailFragment) {
            if (activity.requestMode == 0) {
                activity.startActivityForResult(Intent(activity, ClassInfoSearchCourseActivity::class.java), 10)
            } else if (activity.requestMode == 1) {
                activity.createProgressDialog()
            }
        } else if (fragment is SyllabusFragment) {
            activity.findViewById<TextView>(R.id.tv_class_info).text = activity.getString(R.string.direct_info_course_description)
            activity.invokeSuperOnBackPressed()
        } else if (fragment is TranscriptFragment) {
            // Restores the menu title and the search icon and hides save before popping back to
            // the list.
            activity.findViewById<TextView>(R.id.tv_class_info).text = if (th.ac.pelnevex.mobile.base.BaseActivity.isEnglish())
                activity.selectedMenu?.nameEn else activity.selectedMenu?.nameTh
            activity.findViewById<ImageView>(R.id.imv_classinfo_search).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_classin_save).visibility = View.GONE
            activity.invokeSuperOnBackPressed()
        } else if (fragment is ClassInfoFragment) {

            activity.finish()
            activity.overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)

        }

    }

}
