/*
 * Gives true for text with one or more characters and false for empty text; input that is not a
 * CharSequence throws.
 */
package th.ac.pelnevex.mobile.dialog

import io.reactivex.functions.Function

internal class NonEmptyTextPredicate : Function<Any?, Any?> {
    companion object {
        val instance = NonEmptyTextPredicate()
    }

    override fun apply(t: Any): Any? {
        val t1: CharSequence = t as CharSequence
        return t1.length > 0
    }
}
