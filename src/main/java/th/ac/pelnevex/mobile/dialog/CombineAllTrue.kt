/*
 * Returns true only when all three inputs are true, so (true, false, true) gives false; any
 * non-Boolean input throws on its cast.
 */
package th.ac.pelnevex.mobile.dialog

import io.reactivex.functions.Function3

internal class CombineAllTrue : Function3<Any?, Any?, Any?, Any?> {
    companion object {
        val instance = CombineAllTrue()
    }

    override fun apply(o: Any, o1: Any, o2: Any): Any {
        val b1: Boolean = o as Boolean
        val b2: Boolean = o1 as Boolean
        val b3: Boolean = o2 as Boolean
        return b1 && b2 && b3
    }

}
