/*
 * Stores each emitted value in a shared Ref.BooleanRef; a null or non-Boolean value makes the cast
 * throw.
 */
package th.ac.pelnevex.mobile.dialog

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class BooleanRefSetter(private val target: Ref.BooleanRef) : Consumer<Any?> {

    override fun accept(value: Any?) {
        val value1: Boolean = value as Boolean
        target.element = value1
    }
}
