/*
 * Turns a click into a course callback. On each event it copies fields of the stored list item
 * into a new AvailabeSubject and AvailabeCourse, then passes that course to the callback when one
 * is set.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.viewholder

import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.httpmanager.response.AvailabeCourse
import th.ac.pelnevex.mobile.httpmanager.response.AvailabeSubject
import th.ac.pelnevex.mobile.module.myclassinfo.model.CourseItemModel

class SubjectCourseConsumer<in T>(
        private val holder: SubjectCourseViewHolder,
        private val item: CourseItemModel,
        private val callback: ((AvailabeCourse) -> Unit)?,
) : Consumer<Any> {

    // Builds a course from the list item, using -1 or "" for missing values
    override fun accept(o: Any?) {
        // A new subject and course are built on every event, so each callback gets its own
        // objects; the fields are filled as wired below, for example item.seats goes into
        // semester.
        val availabeSubject = AvailabeSubject()
        availabeSubject.code = item.courseName ?: ""
        availabeSubject.credits = item.credit ?: -1
        availabeSubject.nameEn = item.instructor ?: ""
        availabeSubject.nameTh = item.section ?: ""

        val availabeCourse = AvailabeCourse()
        availabeCourse.id = item.courseId ?: -1
        availabeCourse.year = item.year ?: -1
        availabeCourse.semester = item.seats ?: -1
        availabeCourse.subject = availabeSubject

        // When the callback is null, the course is still built and then dropped.
        callback?.invoke(availabeCourse)
    }
}
