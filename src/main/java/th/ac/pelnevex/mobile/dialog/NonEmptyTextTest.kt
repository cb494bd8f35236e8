package th.ac.pelnevex.mobile.dialog

import io.b.d.f_2

internal class NonEmptyTextTest : f_2<Any?, Any?> {

    companion object {
        val instance = NonEmptyTextTest()
    }
    /**
     * Gives false for empty text and true otherwise; a null or non-text input throws.
     */
    override fun a(t: Any?): Any? {
      val t1: CharSequence = t as CharSequence
        return t1.length > 0
    }
}
