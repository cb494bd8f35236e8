/*
 * Opens ClassInfoProfessorActivity for the tapped instructor, starting it from the course detail
 * fragment's host activity so that any result returns to that activity.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.transcript

import android.content.Intent
import th.ac.pelnevex.mobile.httpmanager.response.Instructor
import th.ac.pelnevex.mobile.module.myclassinfo.activity.ClassInfoProfessorActivity

class InstructorClickHandler(private val fragment: CourseDetailFragment) : Function1<Instructor, Unit> {

    override fun invoke(instructor: Instructor) {
        val activity = fragment.activityMain
        val intent = Intent(activity, ClassInfoProfessorActivity::class.java)
        // The Instructor goes into the extra "instructor"; putExtra accepts it only as a
        // Parcelable or a Serializable.
        intent.putExtra("instructor", instructor)
        // request code of the professor screen
        activity.startActivityForResult(intent, 19)
    }

}
