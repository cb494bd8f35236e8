/*
 * Adapts a click stream to a course callback: each emitted value is ignored and the stored course
 * is passed to the callback, if one was given.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.viewholder

import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.httpmanager.response.AvailabeCourse

class AvailableCourseConsumer<in T>(
        private val holder: AvailableCourseViewHolder,
        private val course: AvailabeCourse,
        private val callback: ((AvailabeCourse) -> Unit)?,
) : Consumer<Any> {
    override fun accept(o: Any?) {
        callback?.invoke(course)
    }
}
