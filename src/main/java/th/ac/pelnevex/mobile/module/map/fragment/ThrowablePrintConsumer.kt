/*
 * Casts each received value to Throwable and prints its stack trace.
 */
package th.ac.pelnevex.mobile.module.map.fragment

import io.reactivex.functions.Consumer

object ThrowablePrintConsumer : Consumer<Any> {
    override fun accept(t: Any?) {
        (t as Throwable).printStackTrace()
    }
}
