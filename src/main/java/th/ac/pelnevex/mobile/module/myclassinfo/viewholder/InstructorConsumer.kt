/*
 * Adapts a click stream to an instructor callback: each emitted value is ignored and the stored
 * instructor is passed on, if a callback exists.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.viewholder

import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.httpmanager.response.Instructor

class InstructorConsumer<in T>(
        private val holder: InstructorViewHolder,
        private val instructor: Instructor,
        private val callback: ((Instructor) -> Unit)?,
) : Consumer<Any> {

    override fun accept(o: Any?) {
        callback?.invoke(instructor)
    }
}
