package th.ac.pelnevex.mobile.module.myclassinfo.viewholder

import io.b.d.e_2
import th.ac.pelnevex.mobile.httpmanager.response.Instructor

/**
 * Hands its bound instructor to callback whatever o is; a null callback does nothing.
 */
class InstructorConsumer<in T>(
        private val holder: InstructorViewHolder,
        private val instructor: Instructor,
        private val callback: ((Instructor) -> Unit)?,
) : e_2<Any> {

    override fun a(o: Any?) {
        callback?.invoke(instructor)
    }
}
