/*
 * Casts each value to Number and discards its Long conversion, so non-Number values throw and
 * nothing is kept.
 */
package th.ac.pelnevex.mobile.dialog

import io.reactivex.functions.Consumer

internal class NumberSink : Consumer<Any?> {

    companion object {
        val instance = NumberSink()
    }

    override fun accept(value: Any?) {
        val value1: Number = value as Number
        value1.toLong()
    }
}
