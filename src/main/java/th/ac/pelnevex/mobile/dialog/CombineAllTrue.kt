package th.ac.pelnevex.mobile.dialog

import io.b.d.g

internal class CombineAllTrue : g<Any?, Any?, Any?, Any?> {
    companion object {
        val instance = CombineAllTrue()
    }

    /**
     * Throws unless all three arguments are Booleans; true only when every one is.
     */
    override fun a(o: Any?, o1: Any?, o2: Any?): Any? {
        val b1: Boolean = o as Boolean
        val b2: Boolean = o1 as Boolean
        val b3: Boolean = o2 as Boolean
        return b1 && b2 && b3
    }

}
