/*
 * A shared Consumer, reached through its single instance, that takes any value, including null,
 * and does nothing with it.
 */
package th.ac.pelnevex.mobile.dialog

import io.reactivex.functions.Consumer

internal class NoOpConsumer : Consumer<Any?> {
    companion object {
        val instance = NoOpConsumer()
    }

    override fun accept(value: Any?) {
        //do nothing
    }
}
