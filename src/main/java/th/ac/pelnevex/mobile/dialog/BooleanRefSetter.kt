package th.ac.pelnevex.mobile.dialog

import io.b.d.e_2
import kotlin.jvm.internal.Ref

internal class BooleanRefSetter(private val target: Ref.BooleanRef) : e_2<Any?> {

    /**
     * Copies each Boolean into the shared ref; a null or non-Boolean value makes the cast throw.
     */
    override fun a(value: Any?) {
        val value1: Boolean = value as Boolean
        target.element = value1
    }
}
