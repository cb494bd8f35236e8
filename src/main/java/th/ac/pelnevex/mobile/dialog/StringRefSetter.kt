/*
 * Writes each value into a shared string ref; a null or non-String value throws.
 */
package th.ac.pelnevex.mobile.dialog

import kotlin.jvm.internal.Ref

internal class StringRefSetter(private val target: Ref.ObjectRef<String?>) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
     val p: String = p1 as String
        target.element = p
    }
}
