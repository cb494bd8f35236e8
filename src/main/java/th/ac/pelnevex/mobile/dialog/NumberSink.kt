package th.ac.pelnevex.mobile.dialog

import io.b.d.e_2

internal class NumberSink : e_2<Any?> {

    companion object {
        val instance = NumberSink()
    }

    /**
     * Input must be a non-null Number, otherwise the cast throws.
     */
    override fun a(value: Any?) {
        val value1: Number = value as Number
        value1.toLong()
    }
}
