package th.ac.pelnevex.mobile.module.myclassinfo.viewholder

import io.b.d.e_2
import th.ac.pelnevex.mobile.httpmanager.response.AvailabeCourse

/**
 * Hands its bound course to callback whatever o is; a null callback does nothing.
 */
class AvailableCourseConsumer<in T>(
        private val holder: AvailableCourseViewHolder,
        private val course: AvailabeCourse,
        private val callback: ((AvailabeCourse) -> Unit)?,
) : e_2<Any> {
    override fun a(o: Any?) {
        callback?.invoke(course)
    }
}
